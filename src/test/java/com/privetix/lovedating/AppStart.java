package com.privetix.lovedating;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: the app on Robolectric as the phone, with the backend stand-in on this machine. Reads typed
 * commands from standard input and answers each with what the screen shows:
 * show | click ID-OR-TEXT | press ID-OR-TEXT | type ID TEXT | item LIST-ID POSITION | back | locate LAT LNG |
 * push jpush|umeng JSON | notification | shot FILE.png | quit. The phone's gallery holds a few plain pictures, and the
 * text messages that the app sends are shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost().launch();
		System.out.println(host.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				switch (w[0]) {
					case "":
					case "show":
						host.pump();
						break;
					case "click":
						host.click(line.trim().substring(6).trim());
						break;
					case "press":
						host.press(line.trim().substring(6).trim());
						break;
					case "type":
						host.type(w[1], w.length > 2 ? w[2] : "");
						break;
					case "item":
						host.item(w[1], Integer.parseInt(w[2]));
						break;
					case "back":
						host.back();
						break;
					case "rotate":
						host.rotate();
						break;
					case "locate":
						host.locate(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
						break;
					case "push":
						host.push(w[1], w[2]);
						break;
					case "notification":
						host.openNotification();
						break;
					case "shot":
						host.shot(w[1]);
						System.out.println("saved " + w[1]);
						continue;
					case "quit":
						return;
					default:
						System.out.println("commands: show, click, press, type, item, back, rotate, locate, push, notification, shot, quit");
						continue;
				}
			} catch (Throwable e) {
				System.out.println("! " + e);
			}
			System.out.println(host.describe());
		}
	}
}
