/*
 * Builds the product list for a selected category on a background thread and posts each piece
 * through postResult with a numeric code. On the parsing path it turns searchKey into a Timetable
 * and posts its teachers (7), the filtered items (5), the products (6), filterList (9), the filter
 * labels (4) and sortList (10). When loaded is set, it rebuilds the filtered items from allItems
 * instead; otherwise it reuses the lists it was given. It then picks the products whose cover
 * tokens match the chosen item and posts the title (1), that list (3) and a final null (8), while
 * failures post false with code 0.
 */
package app.upload;

import app.bean.Catalog;
import app.bean.CountedItem;
import app.bean.Timetable;
import app.dialog.TaskScheduler;
import app.prefs.StringResources;
import app.task3.BackgroundTask;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProductListTask extends BackgroundTask {
    public String searchKey;

    public ArrayList products;

    public ArrayList allItems;

    public ArrayList filteredItems;

    public ArrayList filterList;

    public ArrayList sortList;

    public int limit;

    public boolean loaded;

    /**
     * Returns true when any catalog's cover, split on "_", has a part equal to token, and false
     * for an empty list; e.g. token "7" matches cover "3_7" but not "17".
     */
    public static boolean containsToken(String token, List catalogs) {
      Iterator it = catalogs.iterator();
      while (it.hasNext()) {
        String[] split = ((Catalog) it.next()).cover.split("_");
        if (split.length > 0) {
          for (String equals : split) {

            if (equals.equals(token)) {
              return true;
            }
          }
          continue;
        }
      }

        return false;
    }


    /**
     * items becomes filteredItems, and itemLimit is the 1-based position of the selected item,
     * with 0 meaning all products.
     */
    public ProductListTask(String keyword, ArrayList items, ArrayList products ,
                           int itemLimit) {
        this.loaded = false;
        this.searchKey =keyword;
        this.filteredItems =items;
        this.products =products;
        this.limit =itemLimit;
    }

    @Override
    public final String getTaskName() {
        return ProductListTask.class.getSimpleName();
    }

    @Override
    public final void doWork() {

        ArrayList<Catalog> resultProducts = new ArrayList<Catalog>();
        // This label heads the filter list and stays the posted title when limit is 0.
        String title = TaskScheduler.getInstance().context.getResources().getString(StringResources.all_products);

        {
            // Lists already in hand are reused; searchKey is parsed only when products is missing
            // or no usable item list exists.
            if (products != null && (filteredItems != null || (loaded && allItems != null)))
            {
                if (loaded) {
                    filteredItems =new ArrayList<CountedItem>();
                    ArrayList<String> filters = new ArrayList<String>();
                    filters.add(title);
                    for(CountedItem item :(ArrayList<CountedItem>) allItems){
                        // Only items whose count appears as a cover token of some product are
                        // kept, so each label offered has at least one product.
                        if(item.label !=null && containsToken(""+item.count,products)){
                            filters.add(item.label);
                            filteredItems.add(item);
                        }
                    }
                    postResult(true, 5,filteredItems);
                    postResult(true, 4, filters);
                }
            } else {
                Timetable md = AppUtils.parseShopInfo(searchKey);
                // An unparsable searchKey posts failure and ends the task.
                if (md == null) {
                    postResult(false, 0, null);
                    return;
                }
                products =md.courses;
                filteredItems = new ArrayList<CountedItem>();
                this.filterList =md.holidays;
                this.sortList =md.records;
                ArrayList<String> filters = new ArrayList<String>();
                filters.add(title);
                ArrayList teachers = md.teachers;
                if (teachers != null) {
                    for(CountedItem item :(ArrayList<CountedItem>) teachers){
                        if(item.label !=null && containsToken(""+item.count,products)){
                            filters.add(item.label);
                            filteredItems.add(item);
                        }
                    }
                } else {
                    // A missing teacher list is posted as empty rather than null, while
                    // filteredItems stays empty and filters holds only the title.
                    teachers = new ArrayList<CountedItem>();
                }
                postResult(true, 7, teachers);
                postResult(true, 5, filteredItems);
                postResult(true, 6, products);
                postResult(true, 9, filterList);
                postResult(true, 4, filters);
                postResult(true, 10,sortList);
            }
        }

        // products can still be null here when the parsed Timetable had no courses, which posts
        // failure.
        if (products != null) {
            if (limit == 0) {
                // return all items
                resultProducts.addAll(products);
            } else {

                // return the items of the selected category
                if (filteredItems != null &&

                        !filteredItems.isEmpty() && filteredItems.size() < limit) {
                    // A limit beyond the filtered items is clamped to the last one and the new
                    // limit is posted as code 2; e.g. limit 5 with 3 items becomes 3 and selects
                    // index 2.
                    limit = filteredItems.size();
                    postResult(true, 2, limit);
                }

                String productString;

                // With no item at that position, e.g. an empty filteredItems, the token becomes
                // "0" and the title empty, so only products with a "0" cover part are returned.
                if (filteredItems != null &&


                        filteredItems.size() > limit - 1) {
                    productString = ((CountedItem) filteredItems.get(limit - 1)).count + "";
                    title = ((CountedItem) filteredItems.get(limit - 1)).label;

                } else {
                    productString = "0";
                    title = "";
                }

                if (products != null) {
                    for (Catalog item : (ArrayList<Catalog>) products) {
                        final String[] split = item.cover.split("_");
                        if (split.length > 0) {
                            for (String equals : split) {

                                // The break adds each product at most once, even if several of its
                                // cover parts match.
                                if (equals.equals(productString)) {
                                    resultProducts.add(item);
                                    break;
                                }
                            }
                            continue;
                        }
                    }

                }
            }
            postResult(true, 1, title);
            postResult(true, 3, resultProducts);
            postResult(true, 8, null);
        } else {
            postResult(false, 0, null);
        }
    }

    /**
     * Leaves all fields at their defaults, so doWork takes the parsing path with a null searchKey.
     */
    public ProductListTask() {}
}
