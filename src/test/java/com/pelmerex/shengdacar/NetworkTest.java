/*
 * Checks the app's network layer and local data against a fixed server. Request beans are turned
 * into parameters or URLs by NetMessage and sent in three ways. direct posts synchronously through
 * LogoActivity.HTTPMANAGER and returns the reply. indirect goes through the manager from
 * HttpManagerFactory and receives the reply in a NetResult callback on another thread. volley
 * posts a JsonObjectRequest on a new Volley queue. The replies are then fed to JsonParseUtil,
 * UpdateResponse and CityDB, and their parsed fields are asserted. Both asynchronous helpers share
 * a one-element array with their callback and block in waitFor until it is filled.
 */
package com.pelmerex.shengdacar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmerex.shengdacar.activity.SdxcFragment;
import com.pelmerex.shengdacar.bean.CitiyAreaInfo;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.EdbDetailsInfo;
import com.pelmerex.shengdacar.bean.EdbOrderInfoBean;
import com.pelmerex.shengdacar.bean.MemberInfo;
import com.pelmerex.shengdacar.bean.PelmeRexXiChe;
import com.pelmerex.shengdacar.bean.ProvinceInfo;
import com.pelmerex.shengdacar.bean.ResourceInfo;
import com.pelmerex.shengdacar.bean.VersionInfo;
import com.pelmerex.shengdacar.bean.WzcxDetails;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.bean.request.CityAreaRequest;
import com.pelmerex.shengdacar.bean.request.EdbRequest;
import com.pelmerex.shengdacar.bean.request.LoginRequest;
import com.pelmerex.shengdacar.bean.request.MemberInfoRequest;
import com.pelmerex.shengdacar.bean.request.NearRequest;
import com.pelmerex.shengdacar.bean.request.OrderQueryRequest;
import com.pelmerex.shengdacar.bean.request.PelmerexRequest;
import com.pelmerex.shengdacar.bean.request.RegisterRequest;
import com.pelmerex.shengdacar.bean.request.ResourceRequest;
import com.pelmerex.shengdacar.bean.request.UpdateRequest;
import com.pelmerex.shengdacar.bean.request.WzcxRequest;
import com.pelmerex.shengdacar.db.CityDB;
import com.pelmerex.shengdacar.network.HttpManagerFactory;
import com.pelmerex.shengdacar.network.NetMessage;
import com.pelmerex.shengdacar.network.NetResult;
import com.pelmerex.shengdacar.network.RequestObject;
import com.pelmerex.shengdacar.network.UpdateResponse;
import com.pelmerex.shengdacar.uitls.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The requests reach the stub both ways, the parsers read its replies, city.db, the update reply. */
public class NetworkTest extends AppTestBase {
    /**
     * Both bases end in '!' and take an action name after it. For direct posts the action is
     * written out, as with register?; for Volley posts NetMessage.getAddress appends it.
     */
    private static final String CLIENT = "http://203.0.113.10:8042/AutoPlatform/client!";
    private static final String EPOLICY = "http://203.0.113.10:8042/AutoPlatform/ePolicy!";

    @Test
    public void requestsReachTheStubDirectlyAndThroughVolley() throws Exception {
        // register as RegisterFragment does: a form post through HttpManagerDirect
        RegisterRequest register = new RegisterRequest();
        register.setClientUserName("车行一号");
        register.setClientPassword("abc123");
        // Succeeds only if the name is not yet registered on the server. The second registration
        // changes the name for the same reason.
        assertEquals("SUCCESS", direct(NetMessage.TYPE_REGISTER, register, EPOLICY + "register?").getString("resultCode"));
        // the queued manager sends the same once, off the caller's thread
        register.setClientUserName("车行二号");
        assertEquals("SUCCESS", indirect(NetMessage.TYPE_REGISTER, register, EPOLICY + "register?").getString("resultCode"));
        // the name is taken now, and the user logs in (Volley, values in the query string)
        RegisterRequest check = new RegisterRequest();
        check.setClientUserName("车行一号");
        // TYPE_CHECK answers true only because 车行一号 was registered just above, so these steps must
        // stay in this order.
        assertTrue(volley(NetMessage.TYPE_CHECK, check, EPOLICY).getBoolean("result"));
        JSONObject login = volley(NetMessage.TYPE_USER_LOGIN, login("车行一号", "abc123"), EPOLICY);
        assertEquals("SUCCESS", login.getString("resultCode"));
        assertEquals("车行一号", login.getString("userName"));
        assertEquals(2, login.getInt("userType"));
        // A wrong password still comes back as a normal JSON reply, with the message in
        // resultDesc, so volley's error listener is not reached.
        assertEquals("用户名或密码错误", volley(NetMessage.TYPE_USER_LOGIN, login("车行一号", "abc"), EPOLICY).getString("resultDesc"));
    }

    @Test
    public void eachParserReadsItsStubReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject cities = volley(NetMessage.TYPE_OPEN_SERVICE_CITY, null, CLIENT);
        List<CitiyInfo> opened = JsonParseUtil.parseCityInfo(app, cities);
        assertEquals("北京市 110100 2 B", city(opened.get(0)));
        assertEquals("上海市 310100 1 S", city(opened.get(1)));
        // getCityCode resolves the name with or without the trailing 市 to the same code from the
        // open-city reply.
        assertEquals("310100", JsonParseUtil.getCityCode(app, cities, "上海"));
        assertEquals("310100", JsonParseUtil.getCityCode(app, cities, "上海市"));

        CityAreaRequest areas = new CityAreaRequest();
        areas.setCityId("310100");
        List<CitiyAreaInfo> a = JsonParseUtil.parseCityAreaInfo(app, volley(NetMessage.TYPE_OPEN_CITY_AREA, areas, CLIENT));
        assertEquals(3, a.size());
        assertEquals("静安区 310106 12", a.get(1).getCityName() + " " + a.get(1).getCityPyszm() + " " + a.get(1).getCity_id());

        // The distances parsed below are checked as metres from this fix, which is set through
        // SdxcFragment's static fields before the reply is parsed. Being static, the values stay
        // set for any later test in the same process.
        SdxcFragment.latitude = "31.230416";
        SdxcFragment.longitude = "121.473701";
        NearRequest near = new NearRequest();
        near.setCityCode("310100");
        near.setAreaCode("310101");
        near.setPage("1");
        near.setPageSize("10");
        List<PelmeRexXiChe> shops = JsonParseUtil.parseNearBussiness(app, volley(NetMessage.TYPE_NEAR_BUSINESS, near, CLIENT));
        assertEquals(5, shops.size());
        PelmeRexXiChe s = shops.get(0);
        assertEquals("S101 盛达洗车(人民广场店) 黄浦区西藏中路268号 021-63501001",
                s.getShopId() + " " + s.getName() + " " + s.getAdress() + " " + s.getTelPhone());
        assertTrue(s.getImgPath().endsWith("/images/shop_S101.png"));
        // Checked as a range, so any distance formula that puts the shop 250 to 320 metres from
        // the fix passes.
        assertTrue(s.getDistance() > 250 && s.getDistance() < 320); // metres from the fix

        ResourceRequest shop = new ResourceRequest();
        shop.setShopId("S101");
        List<ResourceInfo> offers = JsonParseUtil.parseResource(app, volley(NetMessage.TYPE_SHOPACTIVITY, shop, CLIENT));
        assertEquals(2, offers.size());
        ResourceInfo o = offers.get(1);
        assertEquals("车身打蜡 150 200", o.getActivityTypeName() + " " + o.getPrice() + " " + o.getOriginlPrice());

        MemberInfoRequest member = new MemberInfoRequest();
        member.setUserId("1001");
        MemberInfo m = JsonParseUtil.getMemberInfo(app, volley(NetMessage.TYPE_MEMBER_INFO, member, CLIENT));
        assertEquals("王建国 沪A12345 13800138000 商户app", m.getRealName() + " " + m.getCarId() + " "
                + m.getTelphone() + " " + m.getSource());

        EdbRequest products = new EdbRequest();
        products.setInsuranceFlag("CPIC");
        products.setInsType("3");
        List<EdbDetailsInfo> p = JsonParseUtil.parseEdb(app, volley(NetMessage.TYPE_INSURANCE_PRODUCT_QUERY, products, EPOLICY));
        assertEquals(2, p.size());
        assertEquals("P1001 太平洋 2 0.04 0.15 不计免赔", p.get(0).getProductId() + " " + p.get(0).getInsuranceName() + " "
                + p.get(0).getCarType() + " " + p.get(0).getJqTransRatio() + " " + p.get(0).getSyTransRatio() + " "
                + p.get(0).getAttachLuggage());

        OrderQueryRequest quotes = new OrderQueryRequest();
        quotes.setUserName("merchant");
        List<EdbOrderInfoBean> q = JsonParseUtil.parseEdbOrderList(app, volley(NetMessage.TYPE_ORDER_QUERY, quotes, EPOLICY));
        assertEquals(1, q.size());
        assertEquals("Q20250601001 沪A12345 王建国 310101198001011234 3 CPIC", q.get(0).getOrderId() + " "
                + q.get(0).getCarId() + " " + q.get(0).getInsurantName() + " " + q.get(0).getInsurantNumber() + " "
                + q.get(0).getInsuranceType() + " " + q.get(0).getSource());

        // the violation query, posted as WzcxDetailsFragment posts it
        WzcxRequest plate = new WzcxRequest();
        plate.setCity("SH");
        plate.setHphm("沪A12345");
        plate.setEngineno("123456");
        plate.setClassno("234567");
        // Unlike the other queries, the violation query is posted with direct to a complete URL
        // rather than to a platform base plus an action from NetMessage.
        List<WzcxDetails> v = JsonParseUtil.parseWzcxRules(app, direct(NetMessage.TYPE_WZCX_COUNT, plate, "http://v.juhe.cn/wz/query?"));
        assertEquals(2, v.size());
        assertEquals("2025-05-12 08:30:00 机动车违反禁止标线指示的", v.get(0).getDate() + " " + v.get(0).getShiyou());
    }

    @Test
    public void cityDbAnswersFromCityDb() {
        CityDB db = PelmerexCarAplication.getInstance().getCityDB();
        // getCity and getCityCode return codes in different forms for the same city: a nine-digit
        // code from getCity, and province and city codes from getCityCode. Both return null for a
        // name that city.db does not hold.
        CitiyInfo shanghai = db.getCity("上海市");
        assertEquals("上海 101020100 上海 shanghai SH S", shanghai.getCityName() + " " + shanghai.getCityCode() + " "
                + shanghai.getProvince() + " " + shanghai.getAllPY() + " " + shanghai.getAllFristPY() + " "
                + shanghai.getFirstPY());
        assertNull(db.getCity("纽约"));
        ZxcxCitiyInfo code = db.getCityCode("上海");
        assertEquals("310000 310100", code.getProvincecode() + " " + code.getCityCode());
        assertNull(db.getCityCode("纽约"));
        assertEquals(34, db.getProvince().size());
        // Taking index 8 asserts the order in which getProvince lists the provinces, not just
        // their count of 34.
        ProvinceInfo p = db.getProvince().get(8);
        assertEquals("310000 上海", p.getProvinceCode() + " " + p.getProvinceName());
        List<ZxcxCitiyInfo> items = db.getItemCity("310000", "上海");
        assertEquals(1, items.size());
        assertEquals("上海 310100 上海", items.get(0).getCityName() + " " + items.get(0).getCityCode() + " "
                + items.get(0).getProvinceName());
        // only the cities the platform has opened keep their plain name
        ArrayList<CitiyInfo> open = new ArrayList<CitiyInfo>();
        CitiyInfo opened = new CitiyInfo();
        opened.setCityName("上海市");
        open.add(opened);
        // getAllCitys tags every city that is not in the given list with （未开通）. With only 上海市
        // passed, exactly one of the 86 stays plain, and it is stored as 上海, so the list entry
        // matches despite its 市 suffix.
        List<CitiyInfo> all = db.getAllCitys(open);
        assertEquals(86, all.size());
        int plain = 0;
        for (CitiyInfo c : all) {
            plain += c.getCityName().endsWith("（未开通）") ? 0 : 1;
        }
        assertEquals(1, plain);
        assertTrue(names(all).contains("北京（未开通）"));
        assertTrue(names(all).contains("上海"));
    }

    @Test
    public void updateResponseHandlesEachResultCode() throws Exception {
        // The server compares the version sent. 1.0.0 is older, so it gets needUpdate with the
        // 1.1.0 address and notes; 1.1.0 itself gets no update.
        UpdateResponse newer = update("1.0.0");
        VersionInfo info = newer.getVersionInfo();
        assertTrue(newer.isSuccessed());
        assertTrue(info.isNeedUpdate());
        assertEquals("1.1.0", info.getVersion());
        assertEquals("http://203.0.113.10:8042/apk/shengdacar-1.1.0.apk", info.getDownloadUrl());
        assertEquals("1.新增E代保询价<br>2.修复已知问题", info.getDescription());

        UpdateResponse current = update("1.1.0");
        assertTrue(current.isSuccessed());
        assertFalse(current.getVersionInfo().isNeedUpdate());

        // A hand-built NOT_HAVE_FORMAL_VERSION reply shows that process reports failure yet still
        // leaves a VersionInfo. Callers can therefore call isNeedUpdate without checking for null.
        UpdateResponse none = new UpdateResponse(new JSONObject("{\"resultCode\":\"NOT_HAVE_FORMAL_VERSION\"}"));
        none.process(RuntimeEnvironment.getApplication());
        assertFalse(none.isSuccessed());
        assertFalse(none.getVersionInfo().isNeedUpdate());
    }

    /** As LogoActivity asks. */
    private static UpdateResponse update(String version) throws Exception {
        UpdateRequest request = new UpdateRequest();
        request.setVersion(version);
        UpdateResponse response = new UpdateResponse(
                volley(NetMessage.TYPE_UPDATE, request, "http://203.0.113.10:8042/ExamplePlatform/client!"));
        // process is run here, so every caller of update gets a response whose result and
        // VersionInfo are already read from the JSON.
        response.process(RuntimeEnvironment.getApplication());
        return response;
    }

    private static LoginRequest login(String name, String password) {
        LoginRequest r = new LoginRequest();
        r.setClientUserName(name);
        r.setClientPassword(password);
        return r;
    }

    /** As FragmentBase.sendRequest sends it. */
    private static JSONObject direct(int type, PelmerexRequest request, String url) {
        // No NetResult is given. The reply is read from the RequestObject that process returns, so
        // this call blocks until the server answers.
        RequestObject reply = LogoActivity.HTTPMANAGER.process(new RequestObject(url, type,
                NetMessage.getParams(type, request), null), new Handler(Looper.getMainLooper()));
        return reply.getJsonobject();
    }

    /** As FragmentBase.sendRequest sends it through the queued manager; the reply comes on its thread. */
    private static JSONObject indirect(int type, PelmerexRequest request, String url) {
        // The one-element array lets the anonymous callback hand back the reply, and waitFor
        // blocks until it is set.
        final JSONObject[] reply = new JSONObject[1];
        final Thread caller = Thread.currentThread();
        HttpManagerFactory.getHttpManager(0).process(new RequestObject(url, type, NetMessage.getParams(type, request),
                new NetResult() {
                    public void setResult(RequestObject r) {
                        // Fails if the callback runs on the thread that called process, which
                        // would mean the queued manager did not move the work off it.
                        assertNotSame(caller, Thread.currentThread());
                        reply[0] = r.getJsonobject();
                    }

                    public RequestObject getResut() {
                        return null;
                    }
                }), new Handler(Looper.getMainLooper()));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** As the screens send it: a JsonObjectRequest on the address NetMessage builds (no request: none). */
    private static JSONObject volley(int type, PelmerexRequest request, String base) {
        final JSONObject[] reply = new JSONObject[1];
        // A null request means the type takes no parameters, so the two-argument getAddress builds
        // the URL from the base alone. Otherwise the request's values go into the query string.
        String url = request == null ? NetMessage.getAddress(type, base) : NetMessage.getAddress(type, request, base);
        // A new queue is made for each call, and the body is null because every value travels in
        // the URL. Any error reported by Volley is rethrown as an AssertionError from the error
        // listener.
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new JsonObjectRequest(Request.Method.POST,
                url, null, r -> reply[0] = r, e -> {
                    throw new AssertionError(e);
                }));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static String city(CitiyInfo c) {
        return c.getCityName() + " " + c.getCityCode() + " " + c.getCity_id() + " " + c.getSortLetters();
    }

    private static List<String> names(List<CitiyInfo> cities) {
        List<String> l = new ArrayList<String>();
        for (CitiyInfo c : cities) {
            l.add(c.getCityName());
        }
        return l;
    }
}
