/*
 * Backs a sectioned product list in which each row shows a product's image, name and price, with
 * add and cut buttons that change how many of that product are chosen. Counts live in list, one
 * int array per section. getItemView reads them through showChangeWediget to pick the button
 * images and to hide the count and cut button for unchecked products. Each button click goes
 * through lvButtonListener. It updates the count, the checked flag, the buy number, the item total
 * and two price sums, reports them through the ShowTotalPrice callback, publishes the chosen
 * products as Constant.productMap and redraws the list.
 */
package com.app.bailingo2o.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.StoreProductsParam;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestSectionedAdapter extends SectionedBaseAdapter {
    private BitmapManager bmpManager;
    /**
     * Sum of the prices actually charged: the regular price for status "0" and the promotion price
     * for status "2" or "3", while totalPrice sums the regular price whatever the status.
     */
    private double newTotalPrice;
    private Context mContext = null;
    private List<StoreProductsParam> listProTypeDate = null;
    public ShowTotalPrice sho = null;
    /**
     * Number of items chosen across all rows; each add click raises it by one and each cut click
     * lowers it by one.
     */
    private int total = 0;
    private double totalPrice = 0.0d;
    /**
     * Holder of the row most recently bound by getItemView; showChangeWediget and lvButtonListener
     * both read it.
     */
    private ViewHolder viewHolder = null;
    private int[] numTotal = null;
    /**
     * One count array per section, indexed by row position, so list.get(section)[position] is the
     * quantity chosen for that row.
     */
    List<int[]> list = new ArrayList();
    /**
     * Chosen products keyed by their id as a string; a product is removed once its count returns
     * to 0.
     */
    HashMap<String, ProductsModel> map = new HashMap<>();

    public class ViewHolder {
        public ImageView img_add_number;
        public ImageView img_cut_number;
        public ImageView proImageShow;
        public TextView product_price;
        public TextView text_show_number;
        public TextView text_show_product_name;

        public ViewHolder(View base) {
            this.proImageShow = (ImageView) base.findViewById(R.id.showImageUrl);
            this.text_show_product_name = (TextView) base.findViewById(R.id.show_product_name);
            this.text_show_number = (TextView) base.findViewById(R.id.show_number);
            this.img_cut_number = (ImageView) base.findViewById(R.id.cut_number);
            this.img_add_number = (ImageView) base.findViewById(R.id.add_number);
            this.product_price = (TextView) base.findViewById(R.id.show_product_price);
        }
    }

    public TestSectionedAdapter(Context context, List<StoreProductsParam> rightList) {
        this.bmpManager = null;
        this.mContext = context;
        this.listProTypeDate = rightList;
        // For each section with products, a zero-filled array sized to that section's product list
        // is appended to list, in section order.
        for (int i = 0; i < this.listProTypeDate.size(); i++) {
            for (int j = 0; j < this.listProTypeDate.get(i).getProductsList().size(); j++) {
                this.numTotal = new int[this.listProTypeDate.get(i).getProductsList().size()];
                this.numTotal[j] = 0;
            }
            this.list.add(this.numTotal);
        }
        // The zone_normal drawable is decoded once here and handed to the BitmapManager used for
        // every row image.
        this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.zone_normal));
    }

    @Override
    public Object getItem(int section, int position) {
        return this.listProTypeDate.get(section).getProductsList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is only the row position, so rows at the same position in different sections
        // share an id.
        return position;
    }

    @Override
    public int getSectionCount() {
        return this.listProTypeDate.size();
    }

    @Override
    public int getCountForSection(int section) {
        return this.listProTypeDate.get(section).getProductsList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.store_detial_rightlist_item, parent, false);
            this.viewHolder = new ViewHolder(convertView);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductsModel product = this.listProTypeDate.get(section).getProductsList().get(position);
        // Must run after viewHolder is assigned above, because showChangeWediget works on
        // this.viewHolder rather than on a holder passed in.
        showChangeWediget(section, position);
        String oldPricstr = Utils.fomatDobule(product.getProductsPrice());
        String prodName = product.getProductsName();
        product.getProductOriginAddress();
        String imgURL = product.getProductsImage();
        String url = "";
        if (imgURL != null) {
            url = Utils.stringIdex(imgURL);
        }
        // The address is proImageUrl, then the store id, then /smallImage/, then what
        // Utils.stringIdex returns for the image name; url stays empty when the product has no
        // image name.
        String urlPho = GlobalConstant.proImageUrl + product.getStoreId() + "/smallImage/" + url;
        // Only names ending in one of the fileEndingImage extensions are loaded, at 80 by 80; any
        // other name shows the zone_normal placeholder.
        if (Utils.checkEndsWithInStringArray(imgURL, this.mContext.getResources().getStringArray(R.array.fileEndingImage))) {
            this.bmpManager.loadBitmapDefulSet(urlPho, this.viewHolder.proImageShow, 80, 80);
        } else {
            this.viewHolder.proImageShow.setImageResource(R.drawable.zone_normal);
        }
        String price = "";
        String statusType = product.getProductsStatus();
        product.getShopProRecom();
        // Status "0" shows the regular price and "2" or "3" the promotion price; any other status
        // leaves price empty, so the label reads just "￥".
        if (statusType.equals("0")) {
            price = oldPricstr;
        } else if (statusType.equals("2") || statusType.equals("3")) {
            price = Utils.fomatDobule(product.getProducstSalesPromotion());
        }
        this.viewHolder.product_price.setText("￥" + price);
        this.viewHolder.text_show_product_name.setText("" + prodName);
        // Both buttons get a listener carrying this row's section and position; onClick tells add
        // from cut by the id of the clicked view.
        this.viewHolder.img_add_number.setOnClickListener(new lvButtonListener(section, position, convertView));
        this.viewHolder.img_cut_number.setOnClickListener(new lvButtonListener(section, position, convertView));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the header is built without layout params from the
            // list.
            layout = (LinearLayout) inflater.inflate(R.layout.store_detial_right_header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        layout.setClickable(false);
        return layout;
    }

    /**
     * Click handler for one row's add and cut buttons; it holds that row's section and position,
     * while the view passed in is stored but not read.
     */
    public class lvButtonListener implements View.OnClickListener {
        private int rowPosition;
        private int setion;
        private View views;

        public lvButtonListener(int section, int position, View view) {
            this.rowPosition = position;
            this.setion = section;
            this.views = view;
        }

        @Override
        public void onClick(View view) {
            int vid = view.getId();
            // Ids are compared rather than views: every row comes from the same layout, so the ids
            // match whichever row viewHolder currently points at.
            if (vid == TestSectionedAdapter.this.viewHolder.img_add_number.getId()) {
                ProductsModel pro = TestSectionedAdapter.this.listProTypeDate.get(this.setion).getProductsList().get(this.rowPosition);
                TestSectionedAdapter.this.listProTypeDate.get(this.setion).getProductsList().get(this.rowPosition).setChecked(true);
                TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition] = TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition] + 1;
                TestSectionedAdapter.this.total++;
                // Example: regular price 10, promotion 8, status "2"; two add clicks leave total
                // 2, totalPrice 20 and newTotalPrice 16.
                TestSectionedAdapter.this.totalPrice += pro.getProductsPrice();
                if (pro.getProductsStatus().equals("0")) {
                    TestSectionedAdapter.this.newTotalPrice += pro.getProductsPrice();
                } else if (pro.getProductsStatus().equals("2") || pro.getProductsStatus().equals("3")) {
                    TestSectionedAdapter.this.newTotalPrice += pro.getProducstSalesPromotion();
                }
                String oldTotalPriStr = Utils.fomatDobule(TestSectionedAdapter.this.totalPrice);
                String newTotalPriStr = Utils.fomatDobule(TestSectionedAdapter.this.newTotalPrice);
                // sho is called without a null check, so setListenerMethod must have run before
                // the first click.
                TestSectionedAdapter.this.sho.showAddNum(TestSectionedAdapter.this.total, oldTotalPriStr, newTotalPriStr);
                // The product's buy number mirrors the row's count after every click.
                pro.setBuyLowNum(TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition]);
                TestSectionedAdapter.this.map.put(String.valueOf(pro.getProductsId()), pro);
                // Constant.productMap is pointed at this same map after each click, so it always
                // reflects the current selection.
                Constant.productMap = TestSectionedAdapter.this.map;
                TestSectionedAdapter.this.notifyDataSetChanged();
            }
            if (vid == TestSectionedAdapter.this.viewHolder.img_cut_number.getId()) {
                ProductsModel pro = TestSectionedAdapter.this.listProTypeDate.get(this.setion).getProductsList().get(this.rowPosition);
                // Undoes one add click: the count, total and both price sums drop by the same
                // amounts the add branch raised them.
                TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition] = TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition] - 1;
                TestSectionedAdapter.this.total--;
                TestSectionedAdapter.this.totalPrice -= pro.getProductsPrice();
                if (pro.getProductsStatus().equals("0")) {
                    TestSectionedAdapter.this.newTotalPrice -= pro.getProductsPrice();
                } else if (pro.getProductsStatus().equals("2") || pro.getProductsStatus().equals("3")) {
                    TestSectionedAdapter.this.newTotalPrice -= pro.getProducstSalesPromotion();
                }
                String oldTotalPriStr = Utils.fomatDobule(TestSectionedAdapter.this.totalPrice);
                String newTotalPriStr = Utils.fomatDobule(TestSectionedAdapter.this.newTotalPrice);
                TestSectionedAdapter.this.sho.showAddNum(TestSectionedAdapter.this.total, oldTotalPriStr, newTotalPriStr);
                pro.setBuyLowNum(TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition]);
                // Only at a count of 0 is the product unchecked and dropped from the map, which
                // also hides its cut button on the next redraw.
                if (TestSectionedAdapter.this.list.get(this.setion)[this.rowPosition] == 0) {
                    TestSectionedAdapter.this.listProTypeDate.get(this.setion).getProductsList().get(this.rowPosition).setChecked(false);
                    TestSectionedAdapter.this.map.remove(String.valueOf(pro.getProductsId()));
                }
                Constant.productMap = TestSectionedAdapter.this.map;
                TestSectionedAdapter.this.notifyDataSetChanged();
            }
        }
    }

    // Updates the count text and the add/cut button images for the current row
    public void showChangeWediget(int section, int position) {
        this.viewHolder.text_show_number.setVisibility(View.VISIBLE);
        this.viewHolder.img_cut_number.setVisibility(View.VISIBLE);
        this.viewHolder.text_show_number.setText("" + this.list.get(section)[position]);
        // Button images by count: 0 gives the empty add image, 1 gives button_show for cut, and 2
        // or more gives button_cut; any count of 1 or more uses button_two_style for add.
        if (this.list.get(section)[position] == 0) {
            this.viewHolder.img_add_number.setImageResource(R.drawable.ddt_bg_img_btn_dish_item_empty);
        }
        if (this.list.get(section)[position] == 1) {
            this.viewHolder.img_cut_number.setImageResource(R.drawable.button_show);
            this.viewHolder.img_add_number.setImageResource(R.drawable.button_two_style);
        }
        if (this.list.get(section)[position] >= 2) {
            this.viewHolder.img_cut_number.setImageResource(R.drawable.button_cut);
            this.viewHolder.img_add_number.setImageResource(R.drawable.button_two_style);
        }
        // Runs last, so an unchecked product hides its count and cut button whatever its count is.
        if (!this.listProTypeDate.get(section).getProductsList().get(position).isChecked()) {
            this.viewHolder.text_show_number.setVisibility(View.GONE);
            this.viewHolder.img_cut_number.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before any add or cut click, since onClick uses sho directly.
     */
    public void setListenerMethod(ShowTotalPrice l) {
        this.sho = l;
    }

    public interface ShowTotalPrice {
        void showAddNum(int total, String oldTotalPrice, String newTotalPrice);
    }
}
