package tabs;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.OwnerValue;
import androidx.viewpager2.widget.ViewPager2;

import app.crash.LayoutIds;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Binds a tab layout to a product pager: one tab per page, labelled with its page number in the
 * colour the holder carries (n).
 */
public final class TabMediator {
    public final TabLayoutMediator mediator;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager, OwnerValue tabStyle) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            TextView text = (TextView) LayoutInflater.from(tabLayout.getContext()).inflate(LayoutIds.tab, tabLayout, false);
            text.setText(String.valueOf(position + 1));
            text.setTextColor(tabStyle.value);
            tab.setCustomView(text);
        });
    }

    public void attach() {
        mediator.attach();
    }
}
