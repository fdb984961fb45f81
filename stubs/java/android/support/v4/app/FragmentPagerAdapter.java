/* Stand-in for the support library's FragmentPagerAdapter: each page is a Fragment added to the pager (its view
 * becomes the page) through the platform fragment manager; pages moved away from are detached, found again by
 * tag when they come back, and the current page's fragment is told it is visible to the user. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.platform.beginTransaction();
        }
        // Unlike the library, this does not reject a pager with no id, and the tag is not the
        // library's android:switcher:<id>:<item id>.
        String tag = "pager:" + container.getId() + ":" + position;
        android.app.Fragment found = fragmentManager.platform.findFragmentByTag(tag);
        Fragment fragment;
        if (found instanceof Fragment.Host) {
            fragment = ((Fragment.Host) found).fragment;
            transaction.attach(found);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment.host, tag);
        }
        if (fragment != primary) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.platform.beginTransaction();
        }
        transaction.detach(((Fragment) object).host);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
