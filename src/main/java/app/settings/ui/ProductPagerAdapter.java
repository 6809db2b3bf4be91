package app.settings.ui;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.AddEditProductsActivity;

import java.util.ArrayList;

public final class ProductPagerAdapter extends FragmentStateAdapter {
	/**
	 * items is kept as passed, not copied, and pageCount is fixed at construction.
	 */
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
		// Page count is size / 10 rounded up and never below 1: null or 0 gives 1, 20 gives 2, 25
		// gives 3.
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
}
