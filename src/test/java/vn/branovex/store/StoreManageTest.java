/*
 * Robolectric tests for the app's preference wrappers, checking each value by reading it back
 * through Android SharedPreferences. One test writes values through a StoreManage on one file and
 * reads them with a second instance. The other checks which file each way of building
 * BasePreferent writes to.
 */
package vn.branovex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.branovex.store.base.BasePreferent;

@RunWith(RobolectricTestRunner.class)
public class StoreManageTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesReadBackFromTheNamedFile() {
		StoreManage store = new StoreManage(context, StoreManage.NAME);
		store.putString("name", "Momo").putLong("coins", 5000000000L).putInt("level", 3)
				.putFloat("hunger", 0.5f).putBoolean("sound", true);
		StoreManage again = new StoreManage(context, StoreManage.NAME);
		assertEquals("Momo", again.getString("name", null));
		// 5000000000 is above the int range, so this fails if the long is stored or read as an
		// int.
		assertEquals(5000000000L, again.getLong("coins", 0));
		assertEquals(3, again.getInt("level", 0));
		// A delta of 0 asks for an exact match, which holds because 0.5 is exact in binary.
		assertEquals(0.5f, again.getFloat("hunger", 0f), 0f);
		assertTrue(again.getBoolean("sound", false));
		assertTrue(context.getSharedPreferences(StoreManage.NAME, Context.MODE_PRIVATE).contains("name"));
	}

	@Test
	public void theDefaultFileAndTheSingletonsFile() {
		new BasePreferent(context).putInt("level", 4);
		BasePreferent.getInstance(context).putInt("coins", 7);
		BasePreferent.getInstance(context, StoreManage.NAME).putInt("level", 5);
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(context).getInt("level", 0));
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(context).getInt("coins", 0));
		// The same key "level" holds 5 here and 4 in the default file, so the two files are kept
		// apart.
		assertEquals(5, context.getSharedPreferences(StoreManage.NAME, Context.MODE_PRIVATE).getInt("level", 0));
	}
}
