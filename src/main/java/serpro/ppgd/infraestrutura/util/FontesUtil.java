/*
 * Holds a shared plain 12-point Dialog font, used by the accessibility help text area.
 */
package serpro.ppgd.infraestrutura.util;

import java.awt.Font;

public class FontesUtil {

	public static final Font FONTE_NORMAL = new Font(Font.DIALOG, Font.PLAIN, 12);
}
