/*
 * Names the app's preference file and a cache key prefix; all storage behaviour comes from
 * BasePreferent.
 */
package vn.branovex.store;

import android.content.Context;

import vn.branovex.store.base.BasePreferent;

public class StoreManage  extends BasePreferent{
	public static String NAME = "vn.branovex.amazingmomo.AppPreferent";
	public static String PREFIX_KEY_CACHE = "momo_key_";

	public StoreManage(Context context, String name_file) {
		super(context, name_file);
	}

}
