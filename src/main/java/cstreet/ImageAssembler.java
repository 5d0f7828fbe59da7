/*
 * Loads the sheet /stuff.png once into a singleton and cuts it into 16-bit pixel arrays: 19 body
 * parts laid out six to a row, eight 16 x 8 heads, two cudgel poses and an arm. getSpritePixels
 * gives each caller fresh copies of the parts, pastes the chosen head into the parts that carry
 * one, and swaps skin placeholder colours for a randomly chosen skin. imageDimension drives
 * getOffset and every copy loop, so it must match the sheet layout.
 */
package cstreet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 此类完成人物形象的组装。
 * 人物的组装有图片的装入、提取和拼装这几步：
 * 1、imageDimension 定义每个部件图片的尺寸。
 * 2、getOffset 计算各部件在资源图片中的位置。
 * 3、getSpritePixels 复制基本数据，再拼装头像并替换肤色。
 */
public class ImageAssembler {

	/** 总共可能出现的头像图片数量 */
	final static int HEAD_MAX = 8;
	/** 默认头像 */
	final static int HEAD_DEF = 0;
	/** 保存各部件的基本图形矩阵 */
	private Vector baseData = new Vector();
	/** 保存8个头像的基本图形矩阵 */
	private Vector headData = new Vector();
	/** 保存棍子数据的数组，共两种形态 */
	private short[][] cudgelPixels = new short[2][];
	/**
	 * Arm pixels, 11 wide and 8 high, filled by loadImages.
	 */
	private short[] armPixels = new short[11 * 8];

	/** 各部件的尺寸由这个数组控制。数组的组成是19组[w, h]，表示每个部件图片的大小。 */
	final static int[][] imageDimension = { { 16, 33 },
			{ 16, 33 },
			{ 16, 33 },
			{ 22, 33 },
			{ 21, 33 },
			{ 18, 33 },
			{ 24, 33 },
			{ 16, 33 },
			{ 23, 33 },
			{ 24, 33 },
			{ 16, 33 },
			{ 19, 33 },
			{ 26, 33 },
			{ 32, 33 },
			{ 22, 33 },
			{ 17, 33 },
			{ 19, 33 },
			{ 18, 33 },
			{ 26, 33 },
	};
	/** 前15个部件中头像放置的坐标值 */
	private static final int[][] headOrigin = { 
			{ 0, 1 },
			{ 0, 0 },
			{ 0, 0 },
			{ 4, 0 },
			{ 0, 1 },
			{ 0, 1 },
			{ 4, 1 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 0 },
			{ 3, 9 },
	};
	/** 定义5种皮肤 */
	private static final short[] skinColor = { (short) 0xf390, (short) 0xffc0,
			(short) 0xf099, (short) 0xf609, (short) 0xf808, };

	/**
	 * The instance is created lazily on the first call, which is when the sheet is loaded.
	 */
	static ImageAssembler getInstance() {
		if (imageAssembler == null)
			imageAssembler = new ImageAssembler();
		return imageAssembler;
	}

	/**
	 * 构造器内完成图片数据的装载工作。
	 */
	private ImageAssembler() {
		// Load failures are printed, not rethrown, so construction always returns an instance.
		try {
			loadImages();
		} catch (Exception e) {
			System.out.println("ImageAssembler: " + e.toString());
		}
	}

	/**
	 * 根据指定的序号，计算出部件在资源图片中的位置（每行6个部件）
	 * 
	 * @return int[]方位数据
	 */
	private static int[] getOffset(int index) {
		// x sums the widths of the earlier parts in the same row, and y is the row number times
		// the common height 33. For example, index 8 is row 1, column 2, giving x = 24 + 16 = 40
		// and y = 33.
		int x = 0, y = 0;

		for (int j = 0; j < index % 6; j++)
			x += imageDimension[index / 6 * 6 + j][0];
		for (int j = 0; j < index / 6; j++)
			y += imageDimension[0][1];

		return new int[] { x, y };
	}

	/**
	 * 从 /stuff.png 中提取各部件、头像、棍子及投掷手的象素数据。
	 */
	private void loadImages() throws Exception {
		// The sheet is read into a mutable image so its pixels can be read back through
		// DirectGraphics.
		Image image = createMutableImage("/stuff.png", 7263);
		DirectGraphics g = DirectUtils.getDirectGraphics(image.getGraphics());

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// 组装转换数组 w * h
		short[] pxls = new short[imageWidth * imageHeight];
		// Pixels are read in the device's native format, one short each; the image is then
		// dropped, and every later array is cut from pxls.
		g.getPixels(pxls, 0, imageWidth, 0, 0, imageWidth, imageHeight, g
				.getNativePixelFormat());
		image = null;
		System.gc();

		// 临时变量
		int width;
		int height;

		// 取得各组件图像数据
		for (int i = 0; i < imageDimension.length; i++) {
			width = imageDimension[i][0];
			height = imageDimension[i][1];

			int[] offset = getOffset(i);
			short[] body = new short[width * height];
			// Each part is copied row by row from its offset into a width x height array in
			// row-major order.
			for (int m = 0; m < height; m++) {
                for (int n = 0; n < width; n++)
                    body[m * width + n] = pxls[(m + offset[1]) * imageWidth + n + offset[0]];
            }
			baseData.addElement(body);
		}
		// 取得头象素矩阵, 共8个
		for (int i = 0; i < HEAD_MAX; i++) {
			// Heads 0 to 6 sit side by side on row 102 starting at x = 24, and head 7 is taken
			// from (40, 114).
			short[] head = new short[16 * 8];
			for (int m = 0; m < 8; m++) {
				for (int n = 0; n < 16; n++)
					head[m * 16 + n] = i == 7 ? pxls[(m + 114) * imageWidth + n + 40]
							: pxls[(m + 102) * imageWidth + n + 16 * i + 24];
			}
			headData.addElement(head);
		}
		// 装入cudgelPixels
		cudgelPixels[0] = new short[10 * 15];
		// Pose 0 is 10 wide and 15 high, taken from (109, 8); pose 1 is 16 wide and 10 high, taken
		// from (109, 23).
		for (int m = 0; m < 15; m++) {
			for (int n = 0; n < 10; n++) {
				cudgelPixels[0][m * 10 + n] = pxls[(m + 8) * imageWidth + n + 109];
			}
		}
		cudgelPixels[1] = new short[10 * 16];
		for (int m = 0; m < 10; m++) {
			for (int n = 0; n < 16; n++) {
				cudgelPixels[1][m * 16 + n] = pxls[(m + 23) * imageWidth + n + 109];
			}
		}
		// 提取投掷手
		for (int m = 0; m < 8; m++) {
			for (int n = 0; n < 11; n++) {
				// The arm is the 11 x 8 block at the top edge of the sheet, starting at x = 109.
				armPixels[m * 11 + n] = pxls[m * imageWidth + n + 109];
			}
		}		
	}

	/**
	 * 拼装人物图片
	 * 
	 * @param headIndex
	 *            头象的序号
	 * @return short[][] 各部件的象素数据
	 */
    short[][] getSpritePixels(int headIndex) {
		// headIndex runs from 0 to HEAD_MAX. 0 keeps the heads already drawn in the parts, and 1
		// to 8 select headData entries 0 to 7.
		if (headIndex > HEAD_MAX || headIndex < 0)
			throw new IllegalArgumentException("headIndex exceeds maximum!");

		// 1、取baseData数据
		short[][] base = new short[imageDimension.length][];
		for (int i = 0; i < imageDimension.length; i++)
			base[i] = (short[]) baseData.elementAt(i);

		// 2、复制数据
		short[][] data = new short[imageDimension.length][];
		// Every part is copied on each call, so the head and skin edits below never reach the
		// shared baseData.
		for (int i = 0; i < imageDimension.length; i++) {
			data[i] = new short[base[i].length];
			System.arraycopy(base[i], 0, data[i], 0, base[i].length);
		}

		// With the default head, no colours are changed either; skin replacement happens only for
		// the other heads.
		if (headIndex == HEAD_DEF)
			return data;

		// 3、装入头象素矩阵组装
		short[] head = (short[]) headData.elementAt(headIndex - HEAD_DEF - 1);

		for (int i = 0; i < 15; i++) {
			// Only parts 0 to 6 and part 14 carry a head.
			if (i > 6 && i != 14)
				continue;
			// 头像上方的区域清零，再在headOrigin处覆盖头像数据。
			for (int n = 0; n < headOrigin[i][1]; n++)
				for (int m = 0; m < imageDimension[i][0]; m++)
					data[i][n * imageDimension[i][0] + m] = 0x0000;

			// Rows above the origin have been cleared; the 16 x 8 head is now written at the
			// origin. For example, part 14 (width 22, origin 3, 9) has rows 0 to 8 cleared and
			// rows 9 to 16, columns 3 to 18, replaced.
			for (int n = headOrigin[i][1]; n < headOrigin[i][1] + 8; n++)
				for (int m = headOrigin[i][0]; m < headOrigin[i][0] + 16; m++)
					data[i][n * imageDimension[i][0] + m] = head[(n - headOrigin[i][1]) * 16 + m - headOrigin[i][0]];
		}
		// 肤色
		short skin = skinColor[Math.abs(BotThread.random.nextInt()
				% skinColor.length)];

		// One skin is chosen per call, and abs keeps the possibly negative remainder in 0..4.
		// ORing in 0x00ff ignores the low byte, so any pixel whose high byte matches either
		// placeholder takes the skin.
		for (int i = 0; i < imageDimension.length; i++)
            for (int j = 0; j < imageDimension[i][1]; j++)
                for (int k = 0; k < imageDimension[i][0]; k++) {
                    // 这两个颜色值为肤色占位色，替换为随机选出的肤色。
                    short buf = (short) (data[i][j * imageDimension[i][0] + k] | 0x00ff);
                    if (buf == (short) 0xf4ff || buf == (short) 0xf3ff)
                        data[i][j * imageDimension[i][0] + k] = skin;
                    // For headIndex HEAD_MAX only, pixels equal to 0xffff become 0xf000 ORed with
                    // the bitwise complement of the skin.
                    if (headIndex == HEAD_MAX)
                        if (data[i][j * imageDimension[i][0] + k] == (short) 0xffff)
                            data[i][j * imageDimension[i][0] + k] = (short)(0xf000 | ~skin);
                }
        
		return data;
	}

	/**
	 * 从资源中读取指定长度的字节并创建图片
	 */
	public static Image createMutableImage(String resource, int size)
			throws IllegalArgumentException {
		byte[] bytes = new byte[size];
		try {
			// Any failure, including a missing resource, is rethrown as IllegalArgumentException.
			// read may return fewer bytes than asked, so it is called until size bytes or the end.
			InputStream in = Runtime.getRuntime().getClass()
					.getResourceAsStream(resource);
			int n = 0, r;
			while (n < size && (r = in.read(bytes, n, size - n)) > 0) {
				n += r;
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalArgumentException("IOException!");
		}
		return DirectUtils.createImage(bytes, 0, size);
	}
	
	/**
	 * ImageAssembler 的单例实例。
	 */
	private static ImageAssembler imageAssembler;

	/**
	 * Returns the field array itself, not a copy, so callers share the loaded cudgel poses.
	 */
	short[][] getCudgelPixels() {
		return cudgelPixels;
	}
}
