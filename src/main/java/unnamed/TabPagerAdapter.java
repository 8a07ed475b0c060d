/*
 * Pager adapter backed by two parallel lists that the caller fills. fragments gives the page count
 * and the page at each position, and titles gives the tab label at the same index.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is non-null it must hold an entry for every fragment position, or get
        // throws; a null list falls back to the superclass title.
        if (titles != null) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
