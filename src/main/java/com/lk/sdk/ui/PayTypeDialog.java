/*
 * Shows a list of payment methods taken from a comma-separated preference string and starts an
 * order for the chosen one. The string is read once in the constructor, split into rows for
 * PayTypeAdapter in initView, and split again on each click to turn the row position back into a
 * method name. Known names pass the caller's order map to PayHelper.createOrder; after any click
 * the dialog closes.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.linking.android.sdk.R;
import com.lk.common.widget.PayItemView;
import com.lk.sdk.pay.PayHelper;
import com.lk.sdk.ut.LinkingPreferencesUtil;

import java.util.Map;

public class PayTypeDialog extends BaseDialog {
    private static final String TAG = PayTypeDialog.class.getName();
    private Context mContext;
    private PayTypeAdapter mPayTypeAdapter;
    private ListView mLvPaytypeList;
    /**
     * Read once at construction; later changes to the preference do not reach a dialog that
     * already exists.
     */
    String  payTypes;
    Map<String, String> mMap;

    public PayTypeDialog(Context context, Map<String, String> map) {
        super(context, R.style.lk_dialog_style);
        this.mContext = context;
        this.mMap = map;
        this.payTypes =  LinkingPreferencesUtil.single().payType();
    }

    /**
     * The window is given no title, full screen and a transparent background before the content
     * view is set in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lk_paytype_dialog, null);
        mLvPaytypeList = view.findViewById(R.id.gm_paytype_list);
        // When the preference string is empty, no adapter or click listener is attached and the
        // dialog shows an empty list.
        if(!TextUtils.isEmpty(payTypes)){
            mPayTypeAdapter = new PayTypeAdapter(payTypes.split(","));
            mLvPaytypeList.setAdapter(mPayTypeAdapter);
            mLvPaytypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Splitting the same string again gives the same order as the adapter's array,
                    // so position maps back to the tapped name.
                    String payType = payTypes.split(",")[position];

                    // Names are matched exactly and are not trimmed, so an entry like " paypal" or
                    // an unknown method starts no order, yet the dialog still closes.
                    switch (payType) {
                        case "mycard":
                            PayHelper.getInstance().createOrder(mMap, "mycard");
                            break;
                        case "paypal":
                            PayHelper.getInstance().createOrder(mMap, "paypal");
                            break;
                        case "google":
                            PayHelper.getInstance().createOrder(mMap, "google");
                            break;
                    }
                    dismiss();
                }
            });
        }
        setContentView(view);
    }

    /**
     * Holds the split method names in display order and draws one PayItemView per entry.
     */
    class PayTypeAdapter extends BaseAdapter {

        private String[] payList;


        private PayTypeAdapter(String[]payList) {
            this.payList = payList;

        }

        @Override
        public int getCount() {
            if (payList != null){
                return payList.length;
            }
            return 0;

        }

        @Override
        public Object getItem(int position) {
            return payList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its data is replaced below.
            if (convertView == null){
                convertView = new PayItemView(mContext);


            }
            PayItemView payItemView = null;
            if (convertView instanceof PayItemView) {
                payItemView = (PayItemView) convertView;
            }
            // Only reached when a recycled row is not a PayItemView; the row is then returned as
            // null.
            if (payItemView == null){
                return null;
            }
            payItemView.setData(payList[position]);
            return convertView;
        }

    }
}
