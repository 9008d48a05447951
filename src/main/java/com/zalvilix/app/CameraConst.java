/*
 * Holds app-wide constants in public static fields that are not final, so any code can reassign
 * them at run time. Every message and color field starts at the same value, 9006, and the preview
 * frame starts at 250 by 250.
 */
package com.zalvilix.app;

public class CameraConst {

		public static int quit = 9006;
		public static int decode = 9006;
		public static int decode_succeeded = 9006;
		public static int decode_failed = 9006;
		public static int restart_preview = 9006;
		public static int return_scan_result = 9006;
		public static int launchproductquery = 9006;
		public static int autofocus = 9006;

		public static int previewFrameWidth = 250;
		public static int previewFrameHeight = 250;

		public static int frameColor = 9006;
		public static int maskColor = 9006;
		public static int resultColor = 9006;
		public static int resultPointColor = 9006;
		public static int laserColor = 9006;

		public static int beep = 9006;


}
