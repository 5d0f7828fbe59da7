/*
 * Shows an implicit list of five entries and maps the selected index to an action on Street.
 */
package cstreet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class Menu extends List implements CommandListener {
	private Street street;

	public Menu(Street street) {
		super("街头", List.IMPLICIT, new String[] { "返回", "新游戏",
				"设置", "说明", "退出"}, null);
		this.street = street;
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// Events that come from any other displayable are ignored.
		if (d != this) return;
		// Case indexes follow the order of the label array, so reordering the labels needs the
		// same change here.
		switch (getSelectedIndex()) {
			case 0:
				street.showGameScreen();
				break;
			case 1:
				street.restart();
				break;
			case 2:
				street.config();
				break;
			case 3:
				street.showManual();
				break;
			case 4:
				street.quit();
				break;
		}
	}
}
