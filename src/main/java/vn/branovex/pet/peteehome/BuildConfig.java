package vn.branovex.pet.peteehome;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
