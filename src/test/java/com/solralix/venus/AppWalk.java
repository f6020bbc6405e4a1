package com.solralix.venus;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and the app's launcher, follows it to HomeActivity, then runs
 * the steps of -Dsteps, separated by ';': tap:ID_OR_TEXT, item:LIST_ID:POSITION, swipe:ID_OR_TEXT[:up|down|left], type:ID=TEXT,
 * back, wait:MS, and what a phone and a finger do: picture:WxH (a photo of that size in the device's picture store),
 * press:ID_OR_TEXT (a long press on a view), hold:LIST_ID:POSITION (a long press on a list row), push:JSON (the push
 * service delivers a message with this body), notification (a tap on the newest notification).
 * After the start and after each step it prints what the screen shows and writes target/screens/NN.png.
 */
@RunWith(VenusTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppWalk {

	@Test
	public void walk() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Driver d = Driver.launch(5000);
		show(d, dir, 0, "start");
		String steps = System.getProperty("steps", "");
		int n = 0;
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			if (step.startsWith("tap:"))
				d.tap(arg);
			else if (step.startsWith("item:"))
				d.item(arg.substring(0, arg.lastIndexOf(':')), Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1)));
			else if (step.startsWith("hold:"))
				d.hold(arg.substring(0, arg.lastIndexOf(':')), Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1)));
			else if (step.startsWith("press:"))
				d.press(arg);
			else if (step.startsWith("picture:"))
				Driver.pictures(arg);
			else if (step.startsWith("swipe:"))
				d.swipe(arg.split(":")[0], arg.contains(":") ? arg.split(":")[1] : "left");
			else if (step.startsWith("push:"))
				d.push(arg);
			else if (step.equals("notification"))
				d.notification();
			else if (step.startsWith("type:"))
				d.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (step.equals("back"))
				d.back();
			else if (step.startsWith("wait:"))
				d.settle(Long.parseLong(arg));
			else
				throw new IllegalArgumentException("unknown step " + step);
			d.settle(1500);
			show(d, dir, ++n, step);
		}
	}

	private static void show(Driver d, File dir, int n, String step) throws Exception {
		File png = new File(dir, String.format("%02d.png", n));
		d.snap(png.getPath());
		System.out.println("== " + n + " " + step + "\n" + d.describe() + "\nscreen: " + png);
	}
}
