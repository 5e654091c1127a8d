/*
 * Reads shape property pairs and stores their values on the Shape owned by the parent
 * ShapeHandler. ctrl_sn remembers a property name. The next ctrl_sv reads the value text, parses
 * it according to that name, assigns the result, and then clears the name. For the pib property,
 * parsing is handed to a PicHandler, and this handler registers as the listener for that group.
 * When the group closes, stateClosed stores the finished picture on the shape, where Shape.finish
 * scales it.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.DefaultTokenHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;

import java.awt.Color;

class ShapePropHandler extends DefaultTokenHandler implements
		StateLeavedListener {
	/**
	 * Code passed when registering for the pib group; stateClosed matches on it.
	 */
	private static final int CLOSE_PIB = 0;
	/**
	 * Set by ctrl_sn and reset to null after each value is handled.
	 */
	private String lastPropertyName;
	private ShapeHandler shapeHandler;

	ShapePropHandler(ShapeHandler parent) {
		super(parent.iContext.definitions, parent.getTokenInput());
		shapeHandler = parent;
	}

	/**
	 * At this point state.handler is the PicHandler installed in ctrl_sv.
	 */
	public void stateClosed(ParserState state, int code) {
		switch (code) {
		case CLOSE_PIB:
			shapeHandler.shape.shapeImage = (PicHandler) state.handler;
			break;
		}
	}

	/* *** C A L L B A C K   M E T H O D S *** */

	private void ctrl_sn(Token t) {
		try {
			// On a read failure the stack trace is printed and the name keeps its previous value.
			lastPropertyName = readTextOnly(true, getDefaultEncoding());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ctrl_sv(Token t) {
		// PIB -> picture frame:
		if (lastPropertyName.equals("pib")) {
			// Replacing the state's handler routes the picture data to PicHandler until the group
			// closes.
			getParserState().handler = new PicHandler(shapeHandler.iContext);
			getParserState().setStateLeavedListener(this, CLOSE_PIB);
		}

		else if (lastPropertyName.equals("relLeft"))
			shapeHandler.shape.relLeftPos = readIntValue(0);

		else if (lastPropertyName.equals("relTop"))
			shapeHandler.shape.relTopPos = readIntValue(0);

		else if (lastPropertyName.equals("relRight"))
			shapeHandler.shape.relRightPos = readIntValue(0);

		else if (lastPropertyName.equals("relBottom"))
			shapeHandler.shape.relBottomPos = readIntValue(0);

		else if (lastPropertyName.equals("groupLeft"))
			shapeHandler.shape.groupLeftPos = readIntValue(0);

		else if (lastPropertyName.equals("groupTop"))
			shapeHandler.shape.groupTopPos = readIntValue(0);

		else if (lastPropertyName.equals("groupRight"))
			shapeHandler.shape.groupRightPos = readIntValue(0);

		else if (lastPropertyName.equals("groupBottom"))
			shapeHandler.shape.groupBottomPos = readIntValue(0);

		else if (lastPropertyName.equals("fillColor"))
			shapeHandler.shape.getBackground().setColor(readColorValue());

		else if (lastPropertyName.equals("fFilled")
				&& !readBooleanValue(false))
			shapeHandler.shape.getBackground().setColor(null);

		else if (lastPropertyName.equals("lineColor"))
			shapeHandler.shape.getBorder().setColor(readColorValue());

		else if (lastPropertyName.equals("lineWidth"))
			shapeHandler.shape.getBorder().setWidth(readEMUValue(9525));

		else if (lastPropertyName.equals("fLine"))
			shapeHandler.shape.displayBorder = new Boolean(
					readBooleanValue(false));

		else if (lastPropertyName.equals("shapeType")) {

			// An unparseable type falls back to text box, and the defaults for the resulting type
			// are applied at once.
			shapeHandler.shape.type = readIntValue(Shape.TYPE_TEXT_BOX);
			shapeHandler.shape.assignDefaultAttributesForType();
		}

		else if (lastPropertyName.equals("dxTextRight")) {
			// Padding values arrive in EMU and are stored in points; the argument is used when
			// parsing fails.
			shapeHandler.shape.getPadding().setRight(readEMUValue(91440));
		}

		else if (lastPropertyName.equals("dxTextLeft")) {
			shapeHandler.shape.getPadding().setLeft(readEMUValue(91440));
		}

		else if (lastPropertyName.equals("dyTextTop")) {
			shapeHandler.shape.getPadding().setTop(readEMUValue(45720));
		}

		else if (lastPropertyName.equals("dyTextBottom")) {
			shapeHandler.shape.getPadding().setBottom(readEMUValue(45720));
		}

		else if (lastPropertyName.equals("posrelh"))
			shapeHandler.shape.posXreference = readIntValue(2);

		else if (lastPropertyName.equals("posrelv"))
			shapeHandler.shape.posYreference = readIntValue(2);
		else if (lastPropertyName.equals("fLayoutInCell"))
			shapeHandler.shape.layoutInCell = readBooleanValue(false);

		// A value with no preceding name then matches no branch.
		lastPropertyName = null;
	}

	/**
	 * Converts the parsed integer to points with 2 decimals via Util.emuToPt.
	 */
	private Measure readEMUValue(int defaultValue) {
		return Util.emuToPt(readIntValue(defaultValue), 2);
	}

	/**
	 * Reads the text of the current group and parses it as a decimal int. Any failure, reading or
	 * parsing, logs a warning and returns defaultValue.
	 */
	private int readIntValue(int defaultValue) {
		String value = "";

		try {
			value = readTextOnly(true, getDefaultEncoding());

			return Integer.parseInt(value);

		} catch (Exception e) {
			JFOConfig.instance().getLogger().warn(
					"Couldn't parse int-value (" + value
							+ ") of shape property " + lastPropertyName
							+ ". Using 0.");
		}

		return defaultValue;
	}

	private Color readColorValue() {
		// If parsing fails, the default yields 255 in every channel, which is white. For example,
		// 255 gives pure red, and 65280 gives pure green.
		int i = readIntValue(0x00FFFFFF);
		// red is stored in the lowest byte
		return new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
	}

	/**
	 * Any non-zero integer counts as true; "0" gives false, while "1" or "-1" give true.
	 */
	private boolean readBooleanValue(boolean defaultValue) {
		return readIntValue(defaultValue ? 1 : 0) != 0;
	}
}
