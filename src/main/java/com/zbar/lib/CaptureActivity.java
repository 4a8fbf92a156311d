/*
 * A Fragment that shows the order being redeemed and confirms it with the server once a code is
 * scanned. onAttach keeps the host MainActivity, and onCreateView fills the order fields from the
 * arguments and rewires the host's top bar. onResume and onPause open and close CameraStandIn with
 * this fragment as its callback, and onDecoded sends the decoded code as the order id in a Volley
 * POST and shows the outcome in tvResult.
 */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.activity.OrdreTabFragment;
import com.pelmerex.shengdacar.bean.request.SureOrderRequest;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.PelmerexResponse;
import com.pelmerex.shengdacar.uitls.L;
import com.pelmerex.shengdacar.uitls.SharedPreferencesFactory;
import com.zbar.lib.camera.CameraStandIn;

import org.json.JSONObject;

// 扫码消费：显示订单，相机解出码后把它作为订单号向平台确认消费（clientUseOrder）
public class CaptureActivity extends Fragment implements CameraStandIn.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private MainActivity parentActivity;
    private TextView tvResult;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to MainActivity; any other host throws
        // ClassCastException.
        parentActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_fragment, container, false);
        // The arguments must hold "activityName" and "orderid"; with no arguments set,
        // getArguments is null and the next line throws.
        Bundle data = getArguments();
        ((TextView) view.findViewById(R.id.capture_activity_name)).setText(data.getString("activityName"));
        ((TextView) view.findViewById(R.id.capture_order_id)).setText("赠券编号：" + data.getString("orderid"));
        tvResult = (TextView) view.findViewById(R.id.capture_result);

        ((TextView) parentActivity.findViewById(R.id.top_center)).setText("扫码消费");
        // The title and the back button are in the host's layout, not this fragment's, so they are
        // looked up on parentActivity.
        Button back = (Button) parentActivity.findViewById(R.id.top_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.switchTabContent(new OrdreTabFragment(), false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraStandIn.open(this);
    }

    @Override
    public void onPause() {
        // Closing before super.onPause releases the camera whenever the fragment leaves the
        // foreground; onResume opens it again.
        CameraStandIn.close();
        super.onPause();
    }

    @Override
    public void onDecoded(String code) {
        L.d(TAG, "decoded====" + code);
        tvResult.setText("扫描结果：" + code);
        SureOrderRequest request = new SureOrderRequest();
        // The shop id comes from stored preferences, and the order id is the scanned text itself,
        // with no check.
        request.setShopId(SharedPreferencesFactory.getShopId(parentActivity));
        request.setOrderId(code);
        String adress = NetMessage.getAddress(NetMessage.TYPE_ORDER_USEOK, request,
                "http://203.0.113.10:8042/PelmeRexAutoPlatform/client!");
        // The body is null, so the server receives only what NetMessage.getAddress put into the
        // address.
        JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, adress, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.d(TAG, response.toString());
                        // Volley delivers both callbacks on the main thread, so the TextView can
                        // be updated directly. A reply the server marks as failed shows its
                        // resultDesc, or "消费失败" when that field is absent.
                        tvResult.setText(PelmerexResponse.isScuccess(response, parentActivity)
                                ? "消费成功" : response.optString("resultDesc", "消费失败"));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.d(TAG, error.toString());
                        tvResult.setText("请求服务器失败");
                    }
                });
        Volley.newRequestQueue(parentActivity).add(myReq);
    }
}
