/*
 * Base class for the app's content fragments, which must be hosted by MainActivity. onCreateView
 * asks the subclass for its root view through setContentView, then runs initLayout, shows the
 * shared top-left button and hides the top-right one, and finally calls initListener and
 * loadMethod, in that order. Subclasses send server calls through sendRequest, which checks
 * connectivity and then hands a RequestObject to the HTTP manager held statically by LogoActivity,
 * with results reported through the caller's Handler. The title, navigation and sliding-menu
 * helpers all act on the host MainActivity.
 */
package com.pelmerex.shengdacar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelmerex.shengdacar.bean.request.PelmerexRequest;
import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.NetResult;
import com.pelmerex.shengdacar.network.RequestObject;
import com.pelmerex.shengdacar.uitls.NetUtils;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：FragmentBase 类描述：Fragment基类
 */
public abstract class FragmentBase extends Fragment {
    private String TAG = FragmentBase.class.getSimpleName();
    MainActivity mainActivity;
    /**
     * Shared by every fragment because it is static; sendRequest reads it both to build the
     * parameters and to tag the RequestObject, so it has to be set before each call.
     */
    public static int requestType;
    private View view;
    public Button topLeft;
    public Button topRight;

    /**
     * Last non-empty title given to setTopTitle; shared by all fragments and used as the fallback
     * when a null or empty title is passed.
     */
    public static String FRAGMENT_TITLE = "示例应用";
    
    public interface CallBack {
        View getView(View view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so mainActivity is set by the time those
        // use it; a host that is not a MainActivity makes this cast throw ClassCastException.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = setContentView(inflater, container);
        initLayout(view);
        // The title-bar buttons belong to the activity layout, not to the fragment view, so they
        // are looked up on mainActivity. Each new view resets them to left shown and right hidden.
        // initListener and loadMethod run afterwards and can change that.
        topLeft = (Button) mainActivity.findViewById(R.id.top_left);
        topLeft.setVisibility(View.VISIBLE);
        topRight = (Button) mainActivity.findViewById(R.id.top_right);
        topRight.setVisibility(View.GONE);
        // 初始化控件
        initListener();
        // Runs last, after the view, the widgets and the listeners exist.
        loadMethod();
        return view;
    }

    /**
     * 
     * 功能描述：界面初始化控件
     * 
     * @param view
     *            void
     */
    public abstract void initLayout(View view);

    /***
     * 
     * 功能描述：界面事件监听初始化
     * 
     *          void
     */
    public abstract void initListener();

    /**
     * 
     * 功能描述：发送网络请求
     * 
     *          void
     */
    public RequestObject sendRequest(PelmerexRequest request, NetResult result,
            Handler handler, String url) {
        RequestObject object = null;
        // With no connection, two messages go to the handler, MSG_NO_NETWORK and then MSG_ERROR,
        // and null is returned, so callers must accept a null RequestObject.
        if (!NetUtils.isNetworkAvailable(mainActivity)) {
            handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
            // 如果存在异常，直接先关闭进度框
            handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
        } else {
            // Parameters come from the static requestType together with the request bean, and the
            // result object is carried inside the RequestObject to the shared HTTP manager.
            LinkedList<BasicNameValuePair> params = NetMessage.getParams(requestType, request);
            object = LogoActivity.HTTPMANAGER
                    .process(new RequestObject(url, requestType, params, result), handler);
        }
        return object;
    }

    /**
     * 
     * 功能描述：页面初始化调用的方法
     * 
     *          void
     */
    public abstract void loadMethod();

    /**
     * 
     * 功能描述：初始化控件
     * 
     *          void
     */
    public abstract View setContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 
     * 功能描述：隐藏键盘
     * 
     *            void
     */
    public void hideInput() {
        // The window token is taken from the focused view, so the method returns early when
        // nothing has focus.
        if (getActivity().getCurrentFocus() == null)
            return;
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 
     * 功能描述：界面切换
     * 
     *@param fragment
     *@param isAddToStack
     *          void 
     *
     */
    public void switchFragment(Fragment fragment, boolean isAddToStack) {
        if (getActivity() == null) {
            return;
        }

        // Only a MainActivity host can switch content. The call passes false as the second
        // argument of switchTabContent.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchTabContent(fragment, false);
        }
    }


    /**
     * 
     * 功能描述：界面切换
     * 
     * @param fragment
     *            void
     */
    public void switchFragment(Fragment fragment) {
        switchFragment(fragment, true);
    }

    /**
     * 
     * 功能描述：那Fragment方法重写
     * 
     * @param savedInstanceState
     *            void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment creation sets the sliding menu's above-touch mode to 1, while MainActivity
        // sets it to 2 at startup.
        mainActivity.getSlidingMenu().setTouchModeAbove(1);
    }

    /**
     * 
     * 功能描述：设置标题
     * 
     * @param activity
     * @param value
     *            void
     */
    public void setTopTitle(MainActivity activity, String value) {
        TextView tvTitle = (TextView) activity.findViewById(R.id.top_center);
        if(tvTitle == null)
            return;
        // For a null or empty value, the title bar shows the last saved FRAGMENT_TITLE and the
        // activity title is left unchanged.
        if(value == null || value.length() <= 0) {
            tvTitle.setText(FRAGMENT_TITLE);
            return;
        }
        mainActivity.setTitle(value);
        tvTitle.setText(value);
        FRAGMENT_TITLE = value;
    }
    /**
     * 
     * 功能描述：服务器返回JSON
     * 
     * @param object
     * @return
     *      Boolean
     */
    public Boolean isSuccess(JSONObject object) {
        Boolean result = false;
        try {
            // The object must not be null. A missing resultCode makes getString throw a
            // JSONException, which is caught, so the result stays false. The comparison is
            // case-sensitive: {"resultCode":"SUCCESS"} gives true, and "success" gives false.
            if(object.getString("resultCode").equals("SUCCESS")) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
