/*
 * Gives Java Sound a mixer that plays nothing. getMixer returns a dynamic proxy of Mixer, and its
 * getLine hands out a proxy Clip; one invoke answers every call on both. A start on any such proxy
 * bumps the static started counter, which ScreensTest reads to tell whether a hit sound played.
 * Calls the switch does not name get false, zero or null by return type.
 */
package cstreet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * The tests' sound device, found by Java Sound as a service: a mixer whose clips play nothing and
 * count the sounds started.
 */
public class SoundDevice extends MixerProvider implements InvocationHandler {
	static final AtomicInteger started = new AtomicInteger();
	/**
	 * An anonymous subclass, because Mixer.Info's constructor is protected.
	 */
	static final Mixer.Info INFO = new Mixer.Info("test", "tests", "plays nothing", "1") {};

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		return (Mixer) proxy(Mixer.class);
	}

	static Object proxy(Class<?> type) {
		return Proxy.newProxyInstance(SoundDevice.class.getClassLoader(), new Class<?>[] { type },
				new SoundDevice());
	}

	public Object invoke(Object self, Method m, Object[] args) {
		switch (m.getName()) {
		case "getMixerInfo":
			return INFO;
		case "isLineSupported":
			return true;
		case "getLine":
			return proxy(Clip.class);
		case "getSourceLineInfo":
			// With no argument the line info describes a Clip; with one, the info asked about is
			// echoed back.
			return new Line.Info[] { args == null ? new Line.Info(Clip.class) : (Line.Info) args[0] };
		case "getTargetLineInfo":
			return new Line.Info[0];
		case "start":
			started.incrementAndGet();
			return null;
		case "equals":
			// Identity equality and hash, so proxies compare as plain objects do.
			return self == args[0];
		case "hashCode":
			return System.identityHashCode(self);
		case "toString":
			return "sound device";
		}
		Class<?> r = m.getReturnType();
		// Primitive returns get a boxed zero or false, because a proxy returning null for a
		// primitive throws.
		return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L
				: r == float.class ? (Object) 0f : null;
	}
}
