/*
 * Sets up a unit-conversion screen. It inflates the layout and builds a WheelUnitConversion on the
 * picker view, then gives it the screen height and a text size derived from 18 dp. It then starts
 * the wheel with the length-name list for all four arguments. A global-layout callback keeps a
 * cover view at one fifth of the picker's height through every relayout. The class also holds
 * tables of unit names, symbols and numeric factors as string arrays, with leixingxuanze naming
 * fifteen categories. initData fetches a BillDBHelper for the context and walks those category
 * names.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelUnitConversion;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.ScreenInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位换算
 * 
 */
public class FunctionUnitConversionActivity extends BaseActivity {
	/**
	 * Root view of the wheel picker. It is handed to WheelUnitConversion, and its measured height
	 * sets the height of the cover view.
	 */
	private View mViewUnitPicker;//选择单位滚轮
	private WheelUnitConversion mWheelUnitConversion;
	private BillDBHelper billDBHelper;
	/**
	 * Cover view, resized by the layout listener in initView to one fifth of the picker's height.
	 */
	private View v_value_cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout holding UnitPicker and v_value_cover; the findViewById calls in
		// initView find nothing until this has run.
		setContentView(R.layout.activity_function_unit_exchange);
	}

    private JSONArray ja;
	@Override
	protected void initView() {
		View panel_top_bar = findViewById(R.id.rl_top_bar);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("单位换算");

		mViewUnitPicker = findViewById(R.id.UnitPicker);
		v_value_cover = findViewById(R.id.v_value_cover);

		// screenheight and textSize are public fields assigned after construction and before
		// initPicker. Because of that order, initPicker sees these values; calling it earlier
		// would leave it with whatever the fields held before.
		mWheelUnitConversion = new WheelUnitConversion(mViewUnitPicker);
		ScreenInfo screenInfo = new ScreenInfo(this);
		mWheelUnitConversion.screenheight = screenInfo.getHeight();
		mWheelUnitConversion.textSize = PxdpExchange.dip2px(mContext, 18.0);
		// All four arguments are the same juli array of 24 length names. juli is declared further
		// down but is already filled here: Java runs every instance field initializer at
		// construction, before any method of the activity can be called.
		mWheelUnitConversion.initPicker(juli,juli,juli,juli);
		
		/* 当布局完成后才能得到滚动条的宽和高 */
		v_value_cover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				// Runs after every layout pass and is never removed, so the cover height keeps
				// following the picker. Before the first layout, getHeight() returns 0. This is
				// integer division: a 503 px picker gives a 100 px cover.
				// Set only on a change: each setLayoutParams starts another layout pass.
				ViewGroup.LayoutParams para = v_value_cover.getLayoutParams();
				if (para.height != mViewUnitPicker.getHeight()/5) {
			    para.height = mViewUnitPicker.getHeight()/5;
			    v_value_cover.setLayoutParams(para);
				}
			} 			
		});  
	}

	/**
	 * The fifteen category names. Each category below has three arrays of equal length: display
	 * names, symbols and factors stored as strings. For example, the time arrays have 11 entries
	 * each, and position 3 holds "时", "h" and "3600". Some factors use E-notation such as "1E-9",
	 * which Double.parseDouble accepts. An entry added to one array of a category must go into the
	 * other two at the same position, or the positions stop lining up.
	 */
	String leixingxuanze[] = new String[] { "长度", "面积", "体积", "质量", "温度", "压力", "功率", "功/能/热", "时间", "速度", "光照度", "力", "角度", "密度", "数据存储"  };
			String zhiliang[] = new String[] { "吨", "公担", "千克", "克", "毫克", "微克", "磅", "盎司", "克拉", "格令", "长吨", "短吨", "英担", "美担", "英石", "打兰", "担", "斤", "两", "钱" };
			String shijian[] = new String[] { "年", "周", "天", "时", "分", "秒", "毫秒", "微秒", "纳秒", "皮秒", "飞秒" };
			
			String shijianfuhao[] = new String[] { "yr", "week", "day", "h", "min", "s", "ms", "us", "ns", "ps", "fs" };
			String shijianhuansuan[] = new String[] { "31536000", "604800", "86400", "3600", "60", "1", "0.001", "0.000001", "1E-9", "1E-12", "1E-15" };
			String zhiliangfuhao[] = new String[] { "t", "q", "kg", "g", "mg", "ug", "lb", "oz", "ct", "gr", "lt", "st", "lh", "sh", "stone", "dr", "dan", "jin", "liang", "qian" };
			String zhilianghuansuan[] = new String[] { "1000", "100", "1", "0.001", "0.000001", "1e-9", "0.45359237", "0.02834952", "0.0002", "6.47988999e-5", "1016.04691", "907.18474", "50.8023454", "45.359237", "6.35029318", "0.00177185", "50", "0.5", "0.05", "0.005" };
			String li[] = new String[] { "英制吨力", "米制吨力", "美制吨力", "千磅力", "千牛", "千克力", "磅力", "牛", "磅达", "克力", "达因" };
			String lifuhao[] = new String[] { "UK tf", " ", "US tf", "kip", "kN", "kgf", "lbf", "N", "pdl", "gf", "dyn" };
			String lihuansuan[] = new String[] { "9964.0164182", "9806.65", "8896.4432305", "4448.2216153", "1000", "9.80665", "4.4482216153", "1", "0.1382549544", "0.00980665", "0.00001" };
			String jiaodu[] = new String[] { "圆周", "直角", "百分比", "度", "分", "秒", "弧度", "毫弧度",  };
			String jiaodufuhao[] = new String[] { "circle", "ra", "gon", "°", "′", "″", "rad", "mrad" };
			String jiaoduhuansuan[] = new String[] { "360", "90", "0.9", "1", "0.01666667", "0.00027778", "57.2957805", "0.05729578" };
			String midu[] = new String[] { "千克/厘米³", "克/厘米³", "千克/米³", "克/米³", "磅/英尺³", "磅/英加仑", "磅/英寸³", "磅/美加仑", "磅/桶" };
			String midufuhao[] = new String[] { "kg/cm³", "g/cm³", "kg/m³", "g/m³", "lb/ft³", "lb/UK gal", "lb/in³", "lb/US gal", "lb/bbl" };
			String miduhuansuan[] = new String[] { "1000000", "1000", "1", "0.001", "16.02", "99.776", "27679.9", "119.826", "2.853" };
			String gongnengre[] = new String[] { "千卡", "卡", "焦", "英热单位", "尔格", "克卡", "千瓦•时", "英尺•磅", "公斤•米", "米制马力•时", "英制马力•时" };
			String gongnengrefuhao[] = new String[] { "kJ", "cal", "J", "Btn", "erg", "therm", "kw·h", "ft·lbf", "kg.m", "", "MHP·h" };
			String gongnengrehuansuan[] = new String[] { "4185.851820", "4.185851820", "1", "1055.05585", "1e-7", "1.05506e+8", "3600000", "1.35574837", "9.80392157", "2647795.5", "2684519.5392" };
			String gonglv[] = new String[] { "兆瓦", "千瓦", "瓦", "毫瓦", "英制马力", "公制马力", "公斤•米/秒", "千卡/秒", "英热单位/秒", "英尺•磅/秒" };
			String gonglvfuhao[] = new String[] { "MW", "kW", "W", "m", "BHP", "MHP", "kg·m/s", "kcal/s", "Btu/s", "ft·lb/s" };
			String gonglvhuansuan[] = new String[] { "1000000", "1000", "1", "0.001", "745.699872", "735.49875", "9.80665", "4184.1004", "1055.05585", "1.35581795" };
			String mianji[] = new String[] { "平方千米", "公顷", "公亩", "平方米", "平方分米", "平方厘米", "平方毫米", "平方英里", "英亩", "平方竿", "平方码", "平方英尺", "平方英寸", "顷", "亩", "平方尺", "平方寸" };
			/**
			 * final on mianjifuhao, tijifuhao and julifuhao fixes only the array reference; their
			 * elements can still be replaced.
			 */
			final String mianjifuhao[] = new String[] { "km²", "ha", "are", "m²", "dm²", "cm²", "mm²", "mi²", "acre", "rod²", "yd²", "ft²", "in²", "qing", "mu", "ft²", "in²" };
			String mianjihuansuan[] = new String[] { "1000000", "10000", "100", "1", "0.01", "0.0001", "1e-6", "2589988.110337", "4046.8564224", "25.29285264", "0.83612736", "0.09290304", "0.00064516", "66666.66666667", "666.6666666667", "0.111111111111", "0.001111111111" };
			String tiji[] = new String[] { "立方米", "公石/百升", "升", "立方分米", "分升", "厘升", "毫升", "立方厘米", "立方毫米", "立方码", "立方英尺", "立方英寸", "英加仑", "美加仑", "亩英尺", "美桶", "英桶", "杯", "液盎司", "茶匙" };
			final String tijifuhao[] = new String[] { "m³", "hL", "L", "dm³", "dL", "cL", "mL", "cm³", "mm³", "yd³", "ft³", "in³", "UK gal", "US gal", " ", "US bbl", "UK bbl", "c", "fl oz", "tsp" };
			String tijihuansuan[] = new String[] { "1", "0.1", "0.001", "0.001", "0.0001", "0.00001", "1e-6", "0.000001", "1e-9", "0.7645536", "0.0283168", "0.000016387038", "0.00454609188", "0.003785411783", "1233.48184", "0.15898729", "0.16365931", "0.0002365882", "0.0000295735", "0.0000147868" };
			String yali[] = new String[] { "千帕", "帕", "巴", "毫巴", "托", "标准大气压", "毫米汞柱", "英寸汞柱", "毫米水柱", "英寸水柱", "磅/英寸²", "磅/英尺²", "千克力/厘米²", "千克力/米²" };
			String yalifuhao[] = new String[] { "kPa", "Pa", "B", "mB", "torr", "ATM", "mmHg", "inHg", "mmH2O", "inH2O", "psi", "psf", "kgf/cm²", "kgf/m²" };
			String yalihuansuan[] = new String[] { "1000", "1", "100000", "100", "133.322368", "101325", "133.322368", "3386.38816", "9.80661358", "249.087985", "6894.75729", "47.880259", "98066.5", "9.80665" };
			/**
			 * Length category: 24 names here, with 24 symbols and 24 factor strings below.
			 * initView passes these names to the wheel picker.
			 */
			String juli[] = new String[] { "光年", "天文单位", "千米/公里", "米", "分米", "厘米", "毫米", "微米", "纳米", "里", "丈", "尺", "寸", "分", "厘", "毫", "埃", "海里", "英里", "弗隆", "英寻", "码", "英尺", "英寸" };
			final String julifuhao[] = new String[] { "ly", "AU", "km", "m", "dm", "cm", "mm", "µm", "nm", "lǐ", "zhang", "chi", "cun", "fen", "lí", "hao", "a", "nmi", "mi", "fur", "fm", "yd", "ft", "in" };
			String jukihuansuan[] = new String[]{"9.4605284E+15", "1.4959800E+11", "1000", "1", "0.1", "0.01", "0.001", "0.000001", "1E-9", "500", "3.3333333333333", "0.33333333333333", "0.033333333333333", "0.0033333333333333", "0.00033333333333333", "3.33333e-05", "1E-10", "1852", "1609.344", "201.168", "1.8288", "0.9144", "0.3048", "0.0254" };
			String wendu[] = new String[] { "摄氏度", "华氏度", "开尔文", "兰氏度", "列氏度" };
			String wendufuhao[] = new String[] { "°C", "°F", "K", "°Ra", "°Re" };
			String wenduhuansuan[] = new String[] { "274.15", "255.927778", "1", "0.55555556", "274.4" };
			String sudu[] = new String[] { "光速", "千米/秒", "马赫", "米/秒", "海里/时", "英里/时", "英尺/秒", "千米/时", "英寸/秒" };
			String sudufuhao[] = new String[] { "c", "km/s", "mach", "m/s", "kn", "mi/h", "ft/s", "km/h", "in/s" };
			String suduhuansuan[] = new String[] { "299792460", "1000", "340.3", "1", "0.5144444444", "0.44704", "0.3048", "0.2777777778", "0.0254" };
			String guangzhaodu[] = new String[] { "瓦/厘米²", "厘米烛光", "流明/厘米²", "流明/英寸²", "流明/英尺²", "英尺烛光", "流明/米²", "勒" };
			String guangzhaodufuhao[] = new String[] { "W/cm²", "ph", "lm/cm²", "lm/in²", "lm/ft²", "fc", "lm/m²", "lx" };
			String guangzhaoduhuansuan[] = new String[] { "6830000", "10000", "10000", "1550.0031", "10.763910417", "10.763910417", "1", "1" };
			String shujucuncu[] = new String[] { "艾字节", "拍字节", "太字节", "千兆字节", "兆字节", "千字节", "字节", "比特" };
			String shujifuhao[] = new String[] { "EB", "PB", "TB", "GB", "MB", "KB", "B", "b" };
			/**
			 * Measured against B at "1", KB is 1024 and MB is 1048576, which is 1024 × 1024. b is
			 * 0.125. The larger entries are rounded E-notation strings.
			 */
			String shujucuncuhuansuan[] = new String[] { "1.1529215e+18", "1.1258999e+15", "1.09951162e+12", "1.07374182e+9", "1048576", "1024", "1", "0.125" };


	@Override
	protected void clearMemory() {
	}

	@Override
	protected void initData() {
		billDBHelper = BillDBHelper.getInstance(mContext);

		// ja is replaced by an empty array on each initData call. The loop then visits the fifteen
		// category names in leixingxuanze order and creates one JSONObject per name.
		ja = new JSONArray();
		String[] types = leixingxuanze;

		for (String type : types) {
			JSONObject jo = new JSONObject();
		}
	}

	@Override
	protected void initListener() {
	}

}
