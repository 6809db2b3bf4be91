/*
 * Splits a product list into pages of ten for a ViewPager2 and creates one ProductsFragment per
 * page. The page count is fixed in the constructor from the list size. Each fragment receives its
 * slice of the list, the loadAll flag under "isEdit", and the activity reference.
 */
package app.settings.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.settings.ProductsFragment;

import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.AddEditProductsActivity;

import java.util.ArrayList;

public final class ProductPagerAdapter extends FragmentStateAdapter {
	public final ArrayList items;
	public final boolean loadAll;
	public int pageCount = 0;
	public final int pageSize = 10;
	public AddEditProductsActivity activity;

	public ProductPagerAdapter(BaseActivity activity, ArrayList items, boolean loadAll) {
		super(activity);
		//将外部传入的列表赋值给item
		this.items = items;
		this.loadAll = loadAll;
		//总页数
		int size = items == null ? 0 : items.size();
		// Up to 10 items, including none or a null list, make one page. With 25 items, 25 / 10
		// gives 2, and the remainder adds one more for 3 pages.
		if (size <= this.pageSize) {
			this.pageCount = 1;
		} else {
			this.pageCount = size / this.pageSize;
			if (size % this.pageSize > 0) { //如果不能整除，总页数+1
				this.pageCount++;
			}
		}
	}


	@Override
	public final int getItemCount() {
		return pageCount;
	}

	/**
	 * Page position lists items position * pageSize up to the next pageSize; loadAll pages are
	 * edit pages (rows show an arrow instead of the on/off switch).
	 */
	@Override
	public final Fragment createFragment(int position) {
		ArrayList page = new ArrayList();
		if (items != null) {
			// With 25 items, page 2 copies indices 20 to 24, and min stops the last page from
			// reading past the end.
			int end = Math.min(items.size(), (position + 1) * pageSize);
			for (int i = position * pageSize; i < end; i++) {
				page.add(items.get(i));
			}
		}
		Bundle bundle = new Bundle();
		// Each page gets its own new list of at most pageSize items, passed as a serializable
		// argument.
		bundle.putSerializable("products", page);
		bundle.putBoolean("isEdit", loadAll);
		ProductsFragment fragment = new ProductsFragment();
		fragment.setArguments(bundle);
		// activity is read when the page is created, so it must be assigned before the pager asks
		// for fragments.
		fragment.editActivity = activity;
		return fragment;
	}

}
