package androidx.fragment.app;

/**
 * The pager adapter that the app's fragment pagers extend under this name: a FragmentPagerAdapter.
 */
public abstract class u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170_2 extends FragmentPagerAdapter {

    public u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170_2(FragmentManager fm) {
        super(fm);
    }
}
