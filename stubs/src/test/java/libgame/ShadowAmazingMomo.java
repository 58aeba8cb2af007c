/*
 * Stand-in for the native game library (libgame, with libfmod): a Robolectric shadow of AmazingMomo's
 * native methods. nativeInitActiveObject records that the game side was started; nativeCallIn prints
 * each reply as "nativeCallIn <callType> <data>" and keeps it for tests to read.
 */
package libgame;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import vn.branovex.pet.peteehome.AmazingMomo;

@Implements(AmazingMomo.class)
public class ShadowAmazingMomo extends ShadowActivity {
	public boolean gameStarted;
	/** Each reply as "<callType> <data>". */
	public final List<String> replies = new ArrayList<String>();

	@Implementation
	protected void nativeInitActiveObject() {
		gameStarted = true;
	}

	@Implementation
	protected void nativeCallIn(int callType, String data) {
		System.out.println("nativeCallIn " + callType + " " + data);
		replies.add(callType + " " + data);
	}
}
