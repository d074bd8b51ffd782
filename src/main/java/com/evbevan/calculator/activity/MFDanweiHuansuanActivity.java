/*
 * Runs a four-field unit converter screen: one of fifteen measurement categories is picked from a
 * button panel, four wheels each choose a unit, and typing a number into any of four input fields
 * fills the other three with converted values. A category tap in onClick records the category in
 * leixingid and the tapped button in changeid, then WheelString reloads every wheel with that
 * category's name list and relabels the fields. Scrolling a wheel relabels and empties the fields
 * through scrollinglistener. The per-field textchange watchers read leixingid and the four wheel
 * positions on every edit, so these pieces of shared state must agree with one another. Outside
 * temperature, each category has three parallel arrays of names, symbols and factors, and a value
 * moves as input × factor of its unit ÷ factor of the target unit; temperature goes through
 * wenducount's formulas instead.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.ArrayWheelAdapterDw;
import com.evbevan.calculator.wiget.OnWheelScrollListenerDw;
import com.evbevan.calculator.wiget.WheelViewDw;

/**
 * Implements View.OnClickListener so the fifteen category buttons, wired through AQuery in
 * initView, all arrive in onClick. OnFocusChangeListener is registered on the four input fields,
 * while the watchers read focus themselves through hasFocus.
 */
public class MFDanweiHuansuanActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener   {

	/**
	 * AQuery handles for the fifteen category buttons; each one is created with clicked(this), so
	 * every tap reaches onClick, which tells them apart by view id.
	 */
	private AQuery btnchangdu,btnmianji,btntiji,btnzhiliang,btnwendu,btnyali,btngonglv,btngongnengre,btnshijian,btnsudu,btnguangzhaodu,btnli,btnjiaodu,btnmidu,btnshujucunchu;	
	
	/**
	 * xuanzheleixingliner is the category panel and xuanzeqi the converter panel; onClick and the
	 * title click toggle them so that one is VISIBLE while the other is GONE. textlintiele only
	 * supplies a window token for hiding the keyboard.
	 */
	private LinearLayout xuanzheleixingliner,xuanzeqi,textlintiele;	//单位列表主页
	
	/**
	 * View id of the category button currently drawn with its pressed image. changehuifu reads it
	 * to restore that button before onClick overwrites it with the new id, and WheelString gets it
	 * to choose a symbol array. Until the first tap it is 0, which matches no button id.
	 */
	private int changeid;	//更换背景id
	
	private AQuery changebuttonid;		//变色按钮
	
	private String leixingwheel;
	private TextView text;
	private int   height = 0;
	private int   width = 0;  
	private PopupWindow mPopupWindow;
	
	private TextView imgbtntype;	//中间大标题
	private EditText danweneditone,danwenedittwo,danweneditthree,danweneditfour;		//换算单位输入框
	private TextView danwentextone,danwentexttwo,danwentextthree,danwentextfour;		//换算单位框上面提示文字
	private TextView tv_title;//标题用

	/**
	 * Category index shared by the wheel listener and the text watchers: 0 distance, 1 area, 2
	 * volume, 3 mass, 4 temperature, 5 pressure, 6 power, 7 work/energy/heat, 8 time, 9 speed, 10
	 * illuminance, 11 force, 12 angle, 13 density, 14 data storage. It starts at 0 to match the
	 * distance lists loaded in initView, and onClick sets it together with changeid.
	 */
	private int leixingid=0;									//判断执行哪一段
	/**
	 * The four unit wheels; wheel n picks the unit for input field n, and getCurrentItem() is used
	 * directly as an index into the active category's name, symbol and factor arrays, so those
	 * arrays must be as long as the list the wheel shows.
	 */
	private WheelViewDw country ,country2,country3,country4;
	/**
	 * Unit names for distance, in wheel order. The index of each name is also its index in
	 * julifuhao and jukihuansuan, so adding or removing a unit means editing all three arrays at
	 * the same position.
	 */
	String[] juli=new String[]{"光年","天文单位","千米/公里","米","分米","厘米","毫米","微米","纳米","里","丈","尺","寸","分","厘","毫","埃","海里","英里","弗隆","英寻","码","英尺","英寸"};				//距离类型
	/**
	 * A trailing comma adds no element in a Java array initializer, so this still holds 24
	 * entries, one per name in juli.
	 */
	final String[]  julifuhao=new String[]{"ly","AU","km","m","dm","cm","mm","µm","nm","lǐ","zhang","chi","cun","fen","lí","hao","a","nmi","mi","fur","fm","yd","ft","in",};				//距离类型符号
	String[]  lifuhao=new String[]{"UK tf"," ","US tf","kip","kN","kgf","lbf","N","pdl","gf","dyn",};									//力类型符号
	String[]  yalifuhao=new String[]{"kPa","Pa","B","mB","torr","ATM","mmHg","inHg","mmH2O","inH2O","psi","psf","kgf/cm²","kgf/m²"};		//压力类型符号	
	String[]  wendufuhao=new String[]{"°C","°F","K","°Ra","°Re",};															//温度类型符号
	String[]  zhiliangfuhao=new String[]{"t","q","kg","g","mg","ug","lb","oz","ct","gr","lt","st","lh","sh","stone","dr","dan","jin","liang","qian",};			//质量类型符号
	final String[]  tijifuhao=new String[]{"m³","hL","L","dm³","dL","cL","mL","cm³","mm³","yd³","ft³","in³","UK gal","US gal"," ","US bbl","UK bbl","c","fl oz","tsp"};												//体积类型符号
	final String[]  mianjifuhao=new String[]{"km²","ha","are","m²","dm²","cm²","mm²","mi²","acre","rod²","yd²","ft²","in²","qing","mu","ft²","in²"};							//面积类型符号
	String[]  gonglvfuhao=new String[]{"MW","kW","W","m","BHP","MHP","kg·m/s","kcal/s","Btu/s","ft·lb/s"};				//功率类型符号
	String[]  gongnengrefuhao=new String[]{"kJ","cal","J","Btn","erg","therm","kw·h","ft·lbf","kg.m","","MHP·h"};		//功/能/热类型符号
	String[]  shijianfuhao=new String[]{"yr","week","day","h","min","s","ms","us","ns","ps","fs"};						//时间类型符号
	String[]  sudufuhao=new String[]{"c","km/s","mach","m/s","kn","mi/h","ft/s","km/h","in/s",};	//速度类型符号
	String[]  guangzhaodufuhao=new String[]{"W/cm²","ph","lm/cm²","lm/in²","lm/ft²","fc","lm/m²","lx"};			//光照度类型符号
	String[]  jiaodufuhao=new String[]{"circle","ra","gon","°","′","″","rad","mrad"};							//角度类型符号
	String[]  midufuhao=new String[]{"kg/cm³","g/cm³","kg/m³","g/m³","lb/ft³","lb/UK gal","lb/in³","lb/US gal","lb/bbl"};									//密度类型符号
	String[]  shujifuhao=new String[]{"EB","PB","TB","GB","MB","KB","B","b"};						//数据存储类型符号
	
	/**
	 * Name lists for the other categories; onClick passes each one to WheelString and
	 * scrollinglistener reads it again, and each lines up index by index with its symbol array
	 * above and its factor array below.
	 */
	String[]  mianji=new String[]{"平方千米","公顷","公亩","平方米","平方分米","平方厘米","平方毫米","平方英里","英亩","平方竿","平方码","平方英尺","平方英寸","顷","亩","平方尺","平方寸"};			//面积
	String[]  tiji=new String[]{"立方米","公石/百升","升","立方分米","分升","厘升","毫升","立方厘米","立方毫米","立方码","立方英尺","立方英寸","英加仑","美加仑","亩英尺","美桶","英桶","杯","液盎司","茶匙"};					//体积
	String[]  zhiliang=new String[]{"吨","公担","千克","克","毫克","微克","磅","盎司","克拉","格令","长吨","短吨","英担","美担","英石","打兰","担","斤","两","钱"};													//质量
	String[]  wendu=new String[]{"摄氏度","华氏度","开尔文","兰氏度","列氏度"};		//温度										
	String[]  yali=new String[]{"千帕","帕","巴","毫巴","托","标准大气压","毫米汞柱","英寸汞柱","毫米水柱","英寸水柱","磅/英寸²","磅/英尺²","千克力/厘米²","千克力/米²"};		//压力
	String[]  gonglv=new String[]{"兆瓦","千瓦","瓦","毫瓦","英制马力","公制马力","公斤•米/秒","千卡/秒","英热单位/秒","英尺•磅/秒"};			//功率
	String[]  gongnengre=new String[]{"千卡","卡","焦","英热单位","尔格","克卡","千瓦•时","英尺•磅","公斤•米","米制马力•时","英制马力•时"};													//功/能/热
	String[]  shijian=new String[]{"年","周","天","时","分","秒","毫秒","微秒","纳秒","皮秒","飞秒"};					//时间
	String[]  sudu=new String[]{"光速","千米/秒","马赫","米/秒","海里/时","英里/时","英尺/秒","千米/时","英寸/秒"};							//速度
	String[]  guangzhaodu=new String[]{"瓦/厘米²","厘米烛光","流明/厘米²","流明/英寸²","流明/英尺²","英尺烛光","流明/米²","勒"};					//光照度
	String[]  li=new String[]{"英制吨力","米制吨力","美制吨力","千磅力","千牛","千克力","磅力","牛","磅达","克力","达因"};														//力
	String[]  jiaodu=new String[]{"圆周","直角","百分比","度","分","秒","弧度","毫弧度"};																	//角度
	String[]  midu=new String[]{"千克/厘米³","克/厘米³","千克/米³","克/米³","磅/英尺³","磅/英加仑","磅/英寸³","磅/美加仑","磅/桶"};		//密度
	String[]  shujucuncu=new String[]{"艾字节","拍字节","太字节","千兆字节","兆字节","千字节","字节","比特"};		//数据存储
	
	/**
	 * Distance factors as decimal strings, parsed with Double.parseDouble on every edit. Each
	 * entry says how many of the unit whose entry is 1 (index 3 here) one unit at that index
	 * equals, so a value moves as value × factor[from] ÷ factor[to]. For example 2.5 at index 2
	 * (factor 1000) becomes 2500 at index 3 and 250000 at index 5 (factor 0.01).
	 */
	String[]  jukihuansuan=new String[]{"9.4605284E+15","1.4959800E+11","1000","1","0.1","0.01","0.001","0.000001","1E-9","500","3.3333333333333","0.33333333333333","0.033333333333333","0.0033333333333333","0.00033333333333333","3.33333e-05","1E-10","1852","1609.344","201.168","1.8288","0.9144","0.3048","0.0254"};				//距离换算
	
	/**
	 * Force factors in the same scheme, with 1 at index 7; 3 at index 4 (factor 1000) gives 3000
	 * there.
	 */
	String[]  lihuansuan=new String[]{"9964.0164182","9806.65","8896.4432305","4448.2216153","1000","9.80665","4.4482216153","1","0.1382549544","0.00980665","0.00001"};									//力换算
	
	/**
	 * Pressure factors, with 1 at index 1; one unit at index 5 (101325) gives 101.325 at index 0
	 * (1000).
	 */
	String[]  yalihuansuan=new String[]{"1000","1","100000","100","133.322368","101325","133.322368","3386.38816","9.80661358","249.087985","6894.75729","47.880259","98066.5","9.80665"};		//压力换算	
	String[]  wenduhuansuan=new String[]{"274.15","255.927778","1","0.55555556","274.4"};		//温度换算	
	/**
	 * Mass factors, with 1 at index 2; 3 at index 17 (0.5) gives 1.5 at index 2 and 30 at index 18
	 * (0.05).
	 */
	String[]  zhilianghuansuan=new String[]{"1000","100","1","0.001","0.000001","1e-9","0.45359237","0.02834952","0.0002","6.47988999e-5","1016.04691","907.18474","50.8023454","45.359237","6.35029318","0.00177185","50","0.5","0.05","0.005"};			//质量换算
	/**
	 * Volume factors, with 1 at index 0; 1.5 at index 2 (0.001) gives about 1500 at index 6
	 * (1e-6), give or take floating-point rounding.
	 */
	String[]  tijihuansuan=new String[]{"1","0.1","0.001","0.001","0.0001","0.00001","1e-6","0.000001","1e-9","0.7645536","0.0283168","0.000016387038","0.00454609188","0.003785411783","1233.48184","0.15898729","0.16365931","0.0002365882","0.0000295735","0.00000492892"};	//体积换算
	/**
	 * Area factors, with 1 at index 3; 2 at index 1 (10000) gives 20000 at index 3 and about 30 at
	 * index 14.
	 */
	String[]  mianjihuansuan=new String[]{"1000000","10000","100","1","0.01","0.0001","1e-6","2589988.110337","4046.8564224","25.29285264","0.83612736","0.09290304","0.00064516","66666.66666667","666.6666666667","0.111111111111","0.001111111111"};															//面积换算
	/**
	 * Power factors, with 1 at index 2; 2 at index 1 (1000) gives 2000 at index 2.
	 */
	String[]  gonglvhuansuan=new String[]{"1000000","1000","1","0.001","745.699872","735.49875","9.80665","4184.1004","1055.05585","1.35581795"};				//功率换算
	/**
	 * Work/energy/heat factors, with 1 at index 2; 1 at index 6 (3600000) gives 3600000 at index
	 * 2.
	 */
	String[]  gongnengrehuansuan=new String[]{"4185.851820","4.185851820","1","1055.05585","1e-7","1.05506e+8","3600000","1.35574837","9.80392157","2647795.5","2684519.5392"};		//功/能/热换算值
	
	/**
	 * Time factors, with 1 at index 5; 2 at index 2 (86400) gives 172800 at index 5 and 48 at
	 * index 3 (3600).
	 */
	String[]  shijianhuansuan=new String[]{"31536000","604800","86400","3600","60","1","0.001","0.000001","1E-9","1E-12","1E-15"};											//时间换算
	/**
	 * Speed factors, with 1 at index 3; 36 at index 7 (0.2777777778) gives about 10.0000000008 at
	 * index 3, because that factor is a rounded decimal.
	 */
	String[]  suduhuansuan=new String[]{"299792460","1000","340.3","1","0.5144444444","0.44704","0.3048","0.2777777778","0.0254"};												//速度换算
	/**
	 * Illuminance factors; indexes 6 and 7 both hold 1, so a value carries over unchanged between
	 * those two units.
	 */
	String[]  guangzhaoduhuansuan=new String[]{"6830000","10000","10000","1550.0031","10.763910417","10.763910417","1","1"};		//光照度换算
	
	/**
	 * Angle factors, with 1 at index 3; 1 at index 1 (90) gives 90 at index 3.
	 */
	String[]  jiaoduhuansuan=new String[]{"360","90","0.9","1","0.01666667","0.00027778","57.2957805","0.05729578"};										//角度换算	
	
	/**
	 * Density factors, with 1 at index 2; 2 at index 1 (1000) gives 2000 at index 2.
	 */
	String[]  miduhuansuan=new String[]{"1000000","1000","1","0.001","16.02","99.776","27679.9","119.826","2.853"};	//密度换算
	
	/**
	 * Data storage factors, with 1 at index 6; 3 at index 5 (1024) gives 3072 at index 6 and 24576
	 * at index 7 (0.125).
	 */
	String[]  shujucuncuhuansuan=new String[]{"1.1529215e+18","1.1258999e+15","1.09951162e+12","1.07374182e+9","1048576","1024","1","0.125"};	//数据存储换算
	
	private boolean shuruhuansuanfalge=true;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Only inflates the layout; every findViewById in initView depends on this having run
	        // first, because before setContentView the lookups return null.
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_mfdanwei_huansuan);
	    }

	    /**
	     * Looks up every view, wires the listeners and loads distance as the starting category,
	     * matching leixingid's initial 0. The wheels start at items 0 to 3, so the four fields
	     * show four different units from the first frame.
	     */
	    @Override
	    protected void initView() {
	    	tv_title=(TextView) findViewById(R.id.tv_title);
	    	tv_title.setText("单位换算");
	    	
	    	// Each category button gets its own AQuery bound to this activity, and clicked(this)
	    	// routes its taps to onClick.
	    	btnchangdu=new AQuery(this).id(R.id.changdu).clicked(this);
	    	btnmianji=new AQuery(this).id(R.id.mianji).clicked(this);
	    	btntiji=new AQuery(this).id(R.id.tiji).clicked(this);
	    	btnzhiliang=new AQuery(this).id(R.id.zhiliang).clicked(this);
	    	btnwendu=new AQuery(this).id(R.id.wendu).clicked(this);
	    	btnyali=new AQuery(this).id(R.id.yali).clicked(this);
	    	btngonglv=new AQuery(this).id(R.id.gonglv).clicked(this);
	    	btngongnengre=new AQuery(this).id(R.id.gongnengre).clicked(this);
	    	btnshijian=new AQuery(this).id(R.id.shijian).clicked(this);
	    	btnsudu=new AQuery(this).id(R.id.sudu).clicked(this);
	    	btnguangzhaodu=new AQuery(this).id(R.id.guangzhaodu).clicked(this);
	    	btnli=new AQuery(this).id(R.id.li).clicked(this);
	    	btnjiaodu=new AQuery(this).id(R.id.jiaodu).clicked(this);
	    	btnmidu=new AQuery(this).id(R.id.midu).clicked(this);
	    	btnshujucunchu=new AQuery(this).id(R.id.shujucunchu).clicked(this);
	    	textlintiele=(LinearLayout)findViewById(R.id.textlintiele);
	    	xuanzheleixingliner=(LinearLayout)findViewById(R.id.xuanzheleixingliner);
	    	xuanzeqi=(LinearLayout)findViewById(R.id.xuanzeqi);
	    	danweneditone=(EditText)findViewById(R.id.danweneditone);
	    	danwenedittwo=(EditText)findViewById(R.id.danwenedittwo);
	    	danweneditthree=(EditText)findViewById(R.id.danweneditthree);
	    	danweneditfour=(EditText)findViewById(R.id.danweneditfour);
	    	//四个输入框添加输入监听
	    	danweneditone.addTextChangedListener(new textchange(danweneditone,1));
	    	// Each watcher, like the first field's above, is given its field and its position 1 to
	    	// 4; the position decides whose wheel factor converts the typed value and which fields
	    	// get results, so it must match the order country to country4.
	    	danwenedittwo.addTextChangedListener(new textchange(danwenedittwo,2));
	    	danweneditthree.addTextChangedListener(new textchange(danweneditthree,3));
	    	danweneditfour.addTextChangedListener(new textchange(danweneditfour,4));
	    	
	    	// onFocusChange does nothing; the watchers test focus themselves when text changes.
	    	danweneditone.setOnFocusChangeListener(this);
	    	danwenedittwo.setOnFocusChangeListener(this);
	    	danweneditthree.setOnFocusChangeListener(this);
	    	danweneditfour.setOnFocusChangeListener(this);
	    	
	    	danwentextone=(TextView)findViewById(R.id.danwentextone);
	    	danwentexttwo=(TextView)findViewById(R.id.danwentexttwo);
	    	danwentextthree=(TextView)findViewById(R.id.danwentextthree);
	    	danwentextfour=(TextView)findViewById(R.id.danwentextfour);
	    	
	    	imgbtntype=(TextView)findViewById(R.id.headtype);	//中间大标题
	    	// Tapping the title hides the soft keyboard and returns to the category panel; the
	    	// current category, wheel positions and field contents stay as they are until another
	    	// category is picked.
	    	imgbtntype.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//隐藏键盘
					((InputMethodManager)getActivity().getSystemService( INPUT_METHOD_SERVICE )).
					hideSoftInputFromWindow(textlintiele.getWindowToken(), 0);
					
					xuanzheleixingliner.setVisibility(View.VISIBLE);	
					xuanzeqi.setVisibility(View.GONE);
				}
			});
	    	
	    	country = (WheelViewDw) findViewById(R.id.country);
			country2 = (WheelViewDw) findViewById(R.id.country2);
			country3 = (WheelViewDw) findViewById(R.id.country3);
			country4 = (WheelViewDw) findViewById(R.id.country4);
			
			// Distance names on all four wheels at items 0 to 3, the same start positions
			// WheelString uses for every other category.
			country.setAdapter(new ArrayWheelAdapterDw<String>(juli));		//距离滚轮选择
			country.setCurrentItem(0);
			country2.setAdapter(new ArrayWheelAdapterDw<String>(juli));
			country2.setCurrentItem(1);
			country3.setAdapter(new ArrayWheelAdapterDw<String>(juli));
			country3.setCurrentItem(2);
			country4.setAdapter(new ArrayWheelAdapterDw<String>(juli));
			country4.setCurrentItem(3);
				
			// One listener serves all four wheels; it never checks which wheel moved, since it
			// relabels all four fields anyway.
			country.addScrollingListener(scrollinglistener);
			country2.addScrollingListener(scrollinglistener);
			country3.addScrollingListener(scrollinglistener);
			country4.addScrollingListener(scrollinglistener);
			
	    	// Labels are built as name plus symbol in parentheses, so index 2 shows juli[2]
	    	// followed by "  (km)".
	    	String tishi1=juli[country.getCurrentItem()];	//输入框文字提示
	    	String tishi2=juli[country2.getCurrentItem()];
	    	String tishi3=juli[country3.getCurrentItem()];
	    	String tishi4=juli[country4.getCurrentItem()];
	    	String tishifu1=julifuhao[country.getCurrentItem()];	//输入框文字提示符号
	    	String tishifu2=julifuhao[country2.getCurrentItem()];
	    	String tishifu3=julifuhao[country3.getCurrentItem()];
	    	String tishifu4=julifuhao[country4.getCurrentItem()];
	    	
			
			danwentextone.setText(tishi1+"  ("+tishifu1+")");
			danwentexttwo.setText(tishi2+"  ("+tishifu2+")");
			danwentextthree.setText(tishi3+"  ("+tishifu3+")");
			danwentextfour.setText(tishi4+"  ("+tishifu4+")");
		
	}
	    /**
	     * 选择类型中改变button的背景图片  
	     */
	    	private void changehuifu() {
	    		// Puts the normal selector image back on whichever button changeid names, undoing
	    		// the pressed image set in onClick, so it must run before changeid is reassigned.
	    		// With changeid still 0 after start-up, no branch matches and nothing changes.
	    		if(changeid==R.id.changdu){			//长度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_changdu_selector);
				}
	    		if(changeid==R.id.mianji){			//面积
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_mianji_selector);
				}
	    		if(changeid==R.id.tiji){			//体积
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_tiji_selector);
				}
	    		if(changeid==R.id.zhiliang){		//质量
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_zhiliang_selector);
				}
	    		if(changeid==R.id.wendu){			//温度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_wendu_selector);
				}
	    		if(changeid==R.id.shujucunchu){			//数据存储
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_shujuchunchu_selector);
				}
	    		if(changeid==R.id.midu){			//密度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_midu_selector);
				}
	    		if(changeid==R.id.li){			//力
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_li_selector);
				}
	    		if(changeid==R.id.shijian){			//时间
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_shijian_selector);
				}
	    		if(changeid==R.id.sudu){			//速度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_sudu_selector);
				}	
	    		if(changeid==R.id.guangzhaodu){			//光照度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_guangzhaodu_selector);
				}
	    		if(changeid==R.id.gonglv){			//功率
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_gonglv_selector);
				}
	    		if(changeid==R.id.jiaodu){			//角度
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_jiaodu_selector);
				}
	    		if(changeid==R.id.gongnengre){			//功能热
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_gongnengren_selector);
				}
	    		if(changeid==R.id.yali){			//压力
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.danwei_yali_selector);
				}
			}

		@Override
	    public void onClick(View v) {
	        // Every category case runs the same steps in order: restore the old button, record the
	        // new id, show the pressed image, reload the wheels, then set leixingid. Because
	        // WheelString resets the wheels to items 0 to 3, the factor arrays for the new
	        // leixingid line up with the wheel positions before any typing happens.
	        switch (v.getId()) {
	            // finish() does not end this method; the clearing after the switch still runs on
	            // the way out.
	            case R.id.headback:
	                finish();
	                break;  
	            // Distance: leixingid 0 makes the listener and the watchers use juli, julifuhao
	            // and jukihuansuan.
	            case R.id.changdu:		//长度
					changehuifu();
				
					changeid=R.id.changdu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwchangdudown);
		    		WheelString(juli,changeid);

					leixingid=0;    //距离
					break;
					
	            case R.id.mianji:		//面积
					changehuifu();
				
					changeid=R.id.mianji;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwmianjidown);
		    		WheelString(mianji,changeid);

					leixingid=1;    //面积
					break;
					
	            case R.id.tiji:			//体积
					changehuifu();
				
					changeid=R.id.tiji;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwtijidown);
		    		WheelString(tiji,changeid);

					leixingid=2;    //体积
					break;
					
	            case R.id.zhiliang:		//质量
					changehuifu();
				
					changeid=R.id.zhiliang;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwzhiliangdown);
		    		WheelString(zhiliang,changeid);

					leixingid=3;    //质量
					break;
					
	            // Temperature: leixingid 4 is the one case the watchers send to wenducount instead
	            // of a factor table.
	            case R.id.wendu:		//温度
					changehuifu();
				
					changeid=R.id.wendu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwwendudown);
		    		WheelString(wendu,changeid);

					leixingid=4;    //温度
					break;
					
	            case R.id.yali:			//压力
					changehuifu();
				
					changeid=R.id.yali;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwyalidown);
		    		WheelString(yali,changeid);

					leixingid=5;    //压力
					break;
					
	            case R.id.gonglv:		//功率
					changehuifu();
				
					changeid=R.id.gonglv;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwgonglvdown);
		    		WheelString(gonglv,changeid);

					leixingid=6;    //功率
					break;
					
	            case R.id.gongnengre:	//功能热
					changehuifu();
				
					changeid=R.id.gongnengre;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwgongnengredown);
		    		WheelString(gongnengre,changeid);

					leixingid=7;    //功能热
					break;
					
	            case R.id.shijian:		//时间
					changehuifu();
				
					changeid=R.id.shijian;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwshijiandown);
		    		WheelString(shijian,changeid);

					leixingid=8;    //时间
					break;
					
	            case R.id.sudu:			//速度
					changehuifu();
				
					changeid=R.id.sudu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwsududown);
		    		WheelString(sudu,changeid);

					leixingid=9;    //速度
					break;
					
	            case R.id.guangzhaodu:	//光照度
					changehuifu();
				
					changeid=R.id.guangzhaodu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwguangzhaodugzd);
		    		WheelString(guangzhaodu,changeid);

					leixingid=10;   //光照度
					break;
					
	            case R.id.li:			//力
					changehuifu();
				
					changeid=R.id.li;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwlidown);
		    		WheelString(li,changeid);

					leixingid=11;    //力
					break;
					
	            case R.id.jiaodu:		//角度
					changehuifu();
				
					changeid=R.id.jiaodu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwjiaodujiaodu);
		    		WheelString(jiaodu,changeid);

					leixingid=12;   //角度
					break;
					
	            case R.id.midu:			//密度
					changehuifu();
				
					changeid=R.id.midu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwmidudown);
		    		WheelString(midu,changeid);

					leixingid=13;    //密度
					break;
					
	            case R.id.shujucunchu:  //数据存储
					changehuifu();
				
					changeid=R.id.shujucunchu;
					changebuttonid = new AQuery(getActivity()).id(changeid).image(R.drawable.dwshujucunchudown);
					// Passes shujucuncu as the names while WheelString reads the symbols from
					// shujifuhao; both have eight entries.
					WheelString(shujucuncu,changeid);

				    leixingid=14;    //数据存储
				    break;
			    	
	            // Any other id also falls through to the clearing and panel switch below.
	            default:
	                break;
	        }
	    	 	// Emptying the fields after a category change keeps numbers from one category from
	    	 	// being read as another's. setText("") fires the watchers with empty text, which
	    	 	// they skip.
	    	 	danweneditone.setText("");
		    	danwenedittwo.setText("");
		    	danweneditthree.setText("");
		    	danweneditfour.setText("");
                // Leaves the category panel for the converter panel, the reverse of the title
                // click.
                xuanzheleixingliner.setVisibility(View.GONE);
                xuanzeqi.setVisibility(View.VISIBLE);
		  }

		/**
		 * Loads one category's name list into all four wheels, moves them to items 0 to 3 and
		 * relabels the four fields with name and symbol. The symbol array is picked by comparing
		 * changeid2 with the button ids, so the names and the id passed must belong to the same
		 * category. The list needs at least four entries, or leixing[3] goes past its end. When no
		 * id matches, the symbols stay empty, and because only the first symbol is tested with
		 * TextUtils.isEmpty, all four labels then show plain names.
		 */
		private void WheelString(String[] leixing, int changeid2) {
			country.setAdapter(new ArrayWheelAdapterDw<String>(leixing));	//换滚轮内容
			country2.setAdapter(new ArrayWheelAdapterDw<String>(leixing));
			country3.setAdapter(new ArrayWheelAdapterDw<String>(leixing));
			country4.setAdapter(new ArrayWheelAdapterDw<String>(leixing));
			
			country.setCurrentItem(0);		//跳到的位置
			country2.setCurrentItem(1);
			country3.setCurrentItem(2);
			country4.setCurrentItem(3);
			
	    	String tishi1=leixing[0];	//输入框文字提示
	    	String tishi2=leixing[1];
	    	String tishi3=leixing[2];
	    	String tishi4=leixing[3];
	    	
	    	String tishifu1="";
	    	String tishifu2="";
	    	String tishifu3="";
	    	String tishifu4="";
	    	//输入框文字提示符号
	    	if(changeid2==R.id.changdu){			//长度
	    		tishifu1=julifuhao[country.getCurrentItem()];	
		    	tishifu2=julifuhao[country2.getCurrentItem()];
		    	tishifu3=julifuhao[country3.getCurrentItem()];
		    	tishifu4=julifuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.mianji){		//面积
	    		tishifu1=mianjifuhao[country.getCurrentItem()];	
		    	tishifu2=mianjifuhao[country2.getCurrentItem()];
		    	tishifu3=mianjifuhao[country3.getCurrentItem()];
		    	tishifu4=mianjifuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.tiji){		//体积
	    		tishifu1=tijifuhao[country.getCurrentItem()];	
		    	tishifu2=tijifuhao[country2.getCurrentItem()];
		    	tishifu3=tijifuhao[country3.getCurrentItem()];
		    	tishifu4=tijifuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.zhiliang){	//质量
	    		tishifu1=zhiliangfuhao[country.getCurrentItem()];	
		    	tishifu2=zhiliangfuhao[country2.getCurrentItem()];
		    	tishifu3=zhiliangfuhao[country3.getCurrentItem()];
		    	tishifu4=zhiliangfuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.wendu){	//温度
	    		tishifu1=wendufuhao[country.getCurrentItem()];	
		    	tishifu2=wendufuhao[country2.getCurrentItem()];
		    	tishifu3=wendufuhao[country3.getCurrentItem()];
		    	tishifu4=wendufuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.shujucunchu){	//数据存储
	    		tishifu1=shujifuhao[country.getCurrentItem()];	
		    	tishifu2=shujifuhao[country2.getCurrentItem()];
		    	tishifu3=shujifuhao[country3.getCurrentItem()];
		    	tishifu4=shujifuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.midu){	//密度
	    		tishifu1=midufuhao[country.getCurrentItem()];	
		    	tishifu2=midufuhao[country2.getCurrentItem()];
		    	tishifu3=midufuhao[country3.getCurrentItem()];
		    	tishifu4=midufuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.li){	//力
	    		tishifu1=lifuhao[country.getCurrentItem()];	
		    	tishifu2=lifuhao[country2.getCurrentItem()];
		    	tishifu3=lifuhao[country3.getCurrentItem()];
		    	tishifu4=lifuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.shijian){	//时间
	    		tishifu1=shijianfuhao[country.getCurrentItem()];	
		    	tishifu2=shijianfuhao[country2.getCurrentItem()];
		    	tishifu3=shijianfuhao[country3.getCurrentItem()];
		    	tishifu4=shijianfuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.sudu){	//速度
	    		tishifu1=sudufuhao[country.getCurrentItem()];	
		    	tishifu2=sudufuhao[country2.getCurrentItem()];
		    	tishifu3=sudufuhao[country3.getCurrentItem()];
		    	tishifu4=sudufuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.guangzhaodu){	//光照度
	    		tishifu1=guangzhaodufuhao[country.getCurrentItem()];	
		    	tishifu2=guangzhaodufuhao[country2.getCurrentItem()];
		    	tishifu3=guangzhaodufuhao[country3.getCurrentItem()];
		    	tishifu4=guangzhaodufuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.gonglv){	//功率
	    		tishifu1=gonglvfuhao[country.getCurrentItem()];	
		    	tishifu2=gonglvfuhao[country2.getCurrentItem()];
		    	tishifu3=gonglvfuhao[country3.getCurrentItem()];
		    	tishifu4=gonglvfuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.jiaodu){	//角度
	    		tishifu1=jiaodufuhao[country.getCurrentItem()];	
		    	tishifu2=jiaodufuhao[country2.getCurrentItem()];
		    	tishifu3=jiaodufuhao[country3.getCurrentItem()];
		    	tishifu4=jiaodufuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.gongnengre){	//功能热
	    		tishifu1=gongnengrefuhao[country.getCurrentItem()];	
		    	tishifu2=gongnengrefuhao[country2.getCurrentItem()];
		    	tishifu3=gongnengrefuhao[country3.getCurrentItem()];
		    	tishifu4=gongnengrefuhao[country4.getCurrentItem()];
	    	}else if(changeid2==R.id.yali){	//压力
	    		tishifu1=yalifuhao[country.getCurrentItem()];	
		    	tishifu2=yalifuhao[country2.getCurrentItem()];
		    	tishifu3=yalifuhao[country3.getCurrentItem()];
		    	tishifu4=yalifuhao[country4.getCurrentItem()];
	    	}
	    
			//如果已经有符号则 添加上符号
			if(TextUtils.isEmpty(tishifu1)){
				danwentextone.setText(tishi1);
		    	danwentexttwo.setText(tishi2);
		    	danwentextthree.setText(tishi3);
		    	danwentextfour.setText(tishi4);
			}else{
				danwentextone.setText(tishi1+"  ("+tishifu1+")");
				danwentexttwo.setText(tishi2+"  ("+tishifu2+")");
				danwentextthree.setText(tishi3+"  ("+tishifu3+")");
				danwentextfour.setText(tishi4+"  ("+tishifu4+")");
			}
		}

		/**
		 * Empty overrides of BaseActivity hooks; this screen does its setup in initView.
		 */
		@Override
		protected void clearMemory() {
		}

		@Override
		protected void initData() {
		}

		@Override
		protected void initListener() {
		}

		/**
		 * 监听四个滚轮事件
		 * */
		OnWheelScrollListenerDw scrollinglistener=new OnWheelScrollListenerDw() {
					// Nothing happens while a wheel is still moving; labels and fields are only
					// touched once it comes to rest.
					@Override
						public void onScrollingStarted(WheelViewDw wheel) {
						}

					// Runs after any of the four wheels stops. It rebuilds all four labels from
					// leixingid and the current wheel positions, then empties the fields, since
					// the numbers in them were computed for the old units. The category branches
					// are separate ifs keyed on leixingid, so only the one matching it fills the
					// strings.
					@Override
						public void onScrollingFinished(WheelViewDw wheel) {
							String tishi1="";	//输入框文字提示
					    	String tishi2="";
					    	String tishi3="";
					    	String tishi4="";
					    	String tishifu1="";	//输入框文字提示符号
					    	String tishifu2="";
					    	String tishifu3="";
					    	String tishifu4="";
					    	
								// Name and symbol are read at the same wheel index, so each label
								// pairs a unit with its own symbol.
								if(leixingid==0){		//距离
									tishi1=juli[country.getCurrentItem()];	
							    	tishi2=juli[country2.getCurrentItem()];
							    	tishi3=juli[country3.getCurrentItem()];
							    	tishi4=juli[country4.getCurrentItem()];
							    	tishifu1=julifuhao[country.getCurrentItem()];	
							    	tishifu2=julifuhao[country2.getCurrentItem()];
							    	tishifu3=julifuhao[country3.getCurrentItem()];
							    	tishifu4=julifuhao[country4.getCurrentItem()];
								}
								if(leixingid==1){	//面积
									tishi1=mianji[country.getCurrentItem()];	
							    	tishi2=mianji[country2.getCurrentItem()];
							    	tishi3=mianji[country3.getCurrentItem()];
							    	tishi4=mianji[country4.getCurrentItem()];
							    	tishifu1=mianjifuhao[country.getCurrentItem()];	
							    	tishifu2=mianjifuhao[country2.getCurrentItem()];
							    	tishifu3=mianjifuhao[country3.getCurrentItem()];
							    	tishifu4=mianjifuhao[country4.getCurrentItem()];
								}
								if(leixingid==2){	//体积 
									tishi1=tiji[country.getCurrentItem()];	
							    	tishi2=tiji[country2.getCurrentItem()];
							    	tishi3=tiji[country3.getCurrentItem()];
							    	tishi4=tiji[country4.getCurrentItem()];
							    	tishifu1=tijifuhao[country.getCurrentItem()];	
							    	tishifu2=tijifuhao[country2.getCurrentItem()];
							    	tishifu3=tijifuhao[country3.getCurrentItem()];
							    	tishifu4=tijifuhao[country4.getCurrentItem()];
								}
								if(leixingid==3){	//质量 
									tishi1=zhiliang[country.getCurrentItem()];	
							    	tishi2=zhiliang[country2.getCurrentItem()];
							    	tishi3=zhiliang[country3.getCurrentItem()];
							    	tishi4=zhiliang[country4.getCurrentItem()];
							    	tishifu1=zhiliangfuhao[country.getCurrentItem()];	
							    	tishifu2=zhiliangfuhao[country2.getCurrentItem()];
							    	tishifu3=zhiliangfuhao[country3.getCurrentItem()];
							    	tishifu4=zhiliangfuhao[country4.getCurrentItem()];
									danwentextone.setText(tishi1+"  ("+tishifu1+")");
									danwentexttwo.setText(tishi2+"  ("+tishifu2+")");
									danwentextthree.setText(tishi3+"  ("+tishifu3+")");
									danwentextfour.setText(tishi4+"  ("+tishifu4+")");
								}
								
								if(leixingid==4){	//温度
									tishi1=wendu[country.getCurrentItem()];	
							    	tishi2=wendu[country2.getCurrentItem()];
							    	tishi3=wendu[country3.getCurrentItem()];
							    	tishi4=wendu[country4.getCurrentItem()];
							    	tishifu1=wendufuhao[country.getCurrentItem()];	
							    	tishifu2=wendufuhao[country2.getCurrentItem()];
							    	tishifu3=wendufuhao[country3.getCurrentItem()];
							    	tishifu4=wendufuhao[country4.getCurrentItem()];
								}
								if(leixingid==5){	//压力
									tishi1=yali[country.getCurrentItem()];	
							    	tishi2=yali[country2.getCurrentItem()];
							    	tishi3=yali[country3.getCurrentItem()];
							    	tishi4=yali[country4.getCurrentItem()];
							    	tishifu1=yalifuhao[country.getCurrentItem()];	
							    	tishifu2=yalifuhao[country2.getCurrentItem()];
							    	tishifu3=yalifuhao[country3.getCurrentItem()];
							    	tishifu4=yalifuhao[country4.getCurrentItem()];
								}
								if(leixingid==6){	//功率
									tishi1=gonglv[country.getCurrentItem()];	
							    	tishi2=gonglv[country2.getCurrentItem()];
							    	tishi3=gonglv[country3.getCurrentItem()];
							    	tishi4=gonglv[country4.getCurrentItem()];
							    	tishifu1=gonglvfuhao[country.getCurrentItem()];	
							    	tishifu2=gonglvfuhao[country2.getCurrentItem()];
							    	tishifu3=gonglvfuhao[country3.getCurrentItem()];
							    	tishifu4=gonglvfuhao[country4.getCurrentItem()];
								}
								if(leixingid==7){	//功能热
									tishi1=gongnengre[country.getCurrentItem()];	
							    	tishi2=gongnengre[country2.getCurrentItem()];
							    	tishi3=gongnengre[country3.getCurrentItem()];
							    	tishi4=gongnengre[country4.getCurrentItem()];
							    	tishifu1=gongnengrefuhao[country.getCurrentItem()];	
							    	tishifu2=gongnengrefuhao[country2.getCurrentItem()];
							    	tishifu3=gongnengrefuhao[country3.getCurrentItem()];
							    	tishifu4=gongnengrefuhao[country4.getCurrentItem()];
								}
								if(leixingid==8){	//时间
									tishi1=shijian[country.getCurrentItem()];	
							    	tishi2=shijian[country2.getCurrentItem()];
							    	tishi3=shijian[country3.getCurrentItem()];
							    	tishi4=shijian[country4.getCurrentItem()];
							    	tishifu1=shijianfuhao[country.getCurrentItem()];	
							    	tishifu2=shijianfuhao[country2.getCurrentItem()];
							    	tishifu3=shijianfuhao[country3.getCurrentItem()];
							    	tishifu4=shijianfuhao[country4.getCurrentItem()];
								}
								if(leixingid==9){	//速度
									tishi1=sudu[country.getCurrentItem()];	
							    	tishi2=sudu[country2.getCurrentItem()];
							    	tishi3=sudu[country3.getCurrentItem()];
							    	tishi4=sudu[country4.getCurrentItem()];
							    	tishifu1=sudufuhao[country.getCurrentItem()];	
							    	tishifu2=sudufuhao[country2.getCurrentItem()];
							    	tishifu3=sudufuhao[country3.getCurrentItem()];
							    	tishifu4=sudufuhao[country4.getCurrentItem()];
								}
								if(leixingid==10){	//光照度
									tishi1=guangzhaodu[country.getCurrentItem()];	
							    	tishi2=guangzhaodu[country2.getCurrentItem()];
							    	tishi3=guangzhaodu[country3.getCurrentItem()];
							    	tishi4=guangzhaodu[country4.getCurrentItem()];
							    	tishifu1=guangzhaodufuhao[country.getCurrentItem()];	
							    	tishifu2=guangzhaodufuhao[country2.getCurrentItem()];
							    	tishifu3=guangzhaodufuhao[country3.getCurrentItem()];
							    	tishifu4=guangzhaodufuhao[country4.getCurrentItem()];
								}
								if(leixingid==11){	//力
									tishi1=li[country.getCurrentItem()];	
							    	tishi2=li[country2.getCurrentItem()];
							    	tishi3=li[country3.getCurrentItem()];
							    	tishi4=li[country4.getCurrentItem()];
							    	tishifu1=lifuhao[country.getCurrentItem()];	
							    	tishifu2=lifuhao[country2.getCurrentItem()];
							    	tishifu3=lifuhao[country3.getCurrentItem()];
							    	tishifu4=lifuhao[country4.getCurrentItem()];
								}
								if(leixingid==12){	//角度
									tishi1=jiaodu[country.getCurrentItem()];	
							    	tishi2=jiaodu[country2.getCurrentItem()];
							    	tishi3=jiaodu[country3.getCurrentItem()];
							    	tishi4=jiaodu[country4.getCurrentItem()];
							    	tishifu1=jiaodufuhao[country.getCurrentItem()];	
							    	tishifu2=jiaodufuhao[country2.getCurrentItem()];
							    	tishifu3=jiaodufuhao[country3.getCurrentItem()];
							    	tishifu4=jiaodufuhao[country4.getCurrentItem()];
								}
								if(leixingid==13){	//密度
									tishi1=midu[country.getCurrentItem()];	
							    	tishi2=midu[country2.getCurrentItem()];
							    	tishi3=midu[country3.getCurrentItem()];
							    	tishi4=midu[country4.getCurrentItem()];
							    	tishifu1=midufuhao[country.getCurrentItem()];	
							    	tishifu2=midufuhao[country2.getCurrentItem()];
							    	tishifu3=midufuhao[country3.getCurrentItem()];
							    	tishifu4=midufuhao[country4.getCurrentItem()];
								}
								// Data storage reads names from shujucuncu and symbols from
								// shujifuhao.
								if(leixingid==14){	//数据存储
									tishi1=shujucuncu[country.getCurrentItem()];	
							    	tishi2=shujucuncu[country2.getCurrentItem()];
							    	tishi3=shujucuncu[country3.getCurrentItem()];
							    	tishi4=shujucuncu[country4.getCurrentItem()];
							    	tishifu1=shujifuhao[country.getCurrentItem()];	
							    	tishifu2=shujifuhao[country2.getCurrentItem()];
							    	tishifu3=shujifuhao[country3.getCurrentItem()];
							    	tishifu4=shujifuhao[country4.getCurrentItem()];
								}
					    	//显示单位名称和符号
					    		danwentextone.setText(tishi1+"  ("+tishifu1+")");
								danwentexttwo.setText(tishi2+"  ("+tishifu2+")");
								danwentextthree.setText(tishi3+"  ("+tishifu3+")");
								danwentextfour.setText(tishi4+"  ("+tishifu4+")");
					
					    	//  清空输入框
								danweneditone.setText("");
								danwenedittwo.setText("");
								danweneditthree.setText("");
								danweneditfour.setText("");
								
								// With the fields empty, the hints prompt the user to tap a field
								// and enter a number.
								danweneditone.setHint("按此输入数字");
								danwenedittwo.setHint("按此输入数字");
								danweneditthree.setHint("按此输入数字");
								danweneditfour.setHint("按此输入数字");
							
						}
	
				};
				
		
			/**
			 * 当前几个文本框内容改变时的监听
			 * */
		private class textchange implements TextWatcher{
		
					/**
					 * One watcher per input field. numcount, 1 to 4, selects both whose wheel
					 * factor converts the typed value and which three fields receive results; edt
					 * is the watched field, used for the focus test.
					 */
					private int numcount=0;	//第几个输入框
					private EditText edt;	//当前改变的输入框
					public textchange(EditText edt,int numcount) {
						super();
						this.edt = edt;
						this.numcount=numcount;
					}
					
					/**
					 * Only onTextChanged does any work; the before and after callbacks stay empty.
					 */
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
					
				/**
				 * Converts the field's new text into the other three units on every edit. The
				 * hasFocus test stops feedback: writing results into the other fields fires their
				 * watchers too, but those fields are not focused, so they do nothing. Edits this
				 * method makes to the focused field itself, such as adding a leading 0, trimming a
				 * second dot or dropping a leading zero, do fire this same watcher again, and that
				 * nested call finishes its conversion before this one continues.
				 */
				@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
						String s=arg0.toString();
						System.out.println("s>>>>>" + s);
						if(edt.hasFocus()){			//是否焦点触发
							
							// Empty text, as left by the clearing in onClick and the wheel
							// listener, and a lone minus sign are skipped so nothing is parsed. A
							// minus followed by digits, such as "-5", parses and converts as a
							// negative number.
							if(s.length()!=0&&s!=""&&!s.equals("-")){	//内容非空且不只是负号
							
								// Text that Double.parseDouble cannot read lands in the catch at
								// the end, which shows the notice and leaves the fields as they
								// are; "-." for example passes every check below and then fails to
								// parse.
								try{
								
						// Field one is the source: its value × the first wheel's factor gives the
						// amount in the unit whose entry is 1, which is then divided by each other
						// wheel's factor.
						if(numcount==1){	//当第一个输入框输入时，执行下面方法  计算得出各个输入框值
							
								// Double's string form switches to E notation at magnitudes of
								// 10^7 and above or below 10^-3, so a field filled by another
								// field's conversion can hold text such as 9.4605284E15 (index 0
								// of the distance table shown at index 3). Typing into such a
								// field clears it and shows the notice instead of converting.
								if(danweneditone.getText().toString().trim().indexOf("E")!=-1)
								{
									
									danweneditone.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
									return;
								}
							// Two dots: everything from the first dot on becomes a single dot, so
							// "1.25." becomes "1." with the cursor at its end. The return skips
							// the conversion because the setText has already run it through the
							// nested call.
							if(s.toString().indexOf(".")!=s.toString().lastIndexOf(".")){
								
								s=s.toString().substring(0, s.toString().indexOf("."))+".";
								danweneditone.setText(s);
								danweneditone.setSelection(s.length());
								return;
							}else if(s.toString().indexOf(".")==0){	//如果首位输入小数点，
								s="0"+ s;								//则在前面添加 0
								// The nested call fired by this setText converts "0.5" (from ".5")
								// first; this call then goes on and converts the same text again.
								danweneditone.setText(s);
								danweneditone.setSelection(s.length());
							}
								
								// Drops one leading zero unless the dot follows it: "05" becomes
								// "5" and "00" becomes "0", while "0.5" stays because its dot is
								// at index 1. One character goes per pass, and the setText
								// re-enters the watcher, which strips the next one, so "007" ends
								// as "7".
								if(s.toString().indexOf("0")==0&&s.toString().length()>=2&&s.toString().indexOf(".")!=1){
									s=s.toString().substring(1);
									danweneditone.setText(s);
								}
							
							
							// Distance with the first wheel at item 2 and the second at item 3:
							// typing 2.5 gives huansuanjeguo 2500, and field two shows "2500.0",
							// because appending to "" uses Double's string form.
							if(leixingid==0){	//距离
								//换算位使用到的数字   数组
								double huansuan1=Double.parseDouble(jukihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jukihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jukihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								// Field four's result is held in its own variable, but it is still
								// huansuanjeguo divided by the fourth wheel's factor, the same
								// rule as fields two and three.
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jukihuansuan[country4.getCurrentItem()]);

								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
								
							
							// Area with the wheels at items 0 to 3: typing 1 gives 1000000 in the
							// unit at index 3, so field two shows 100.0 and field four 1000000.0.
							if(leixingid==1){	//面积
									double huansuan1=Double.parseDouble(mianjihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(mianjihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(mianjihuansuan[country3.getCurrentItem()]);

									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
									double huansuanjeguofour=huansuanjeguo/Double.parseDouble(mianjihuansuan[country4.getCurrentItem()]);
									
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									danweneditfour.setText(huansuanjeguofour+"");
									
									
									}
								
							
							// Volume with the wheels at items 0 to 3: 1 in field one has factor 1,
							// so field three (factor 0.001) shows about 1000.
							if(leixingid==2){	//体积
								double huansuan1=Double.parseDouble(tijihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(tijihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(tijihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(tijihuansuan[country4.getCurrentItem()]);
							
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Mass with the wheels at items 0 to 3: 1 with factor 1000 gives 1000,
							// so field three (factor 1) shows 1000.0 and field four (factor 0.001)
							// about 1000000.
							if(leixingid==3){	//质量
								
								double huansuan1=Double.parseDouble(zhilianghuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(zhilianghuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(zhilianghuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(zhilianghuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");

							}
							// Temperature skips the factor tables: the typed value and the wheel
							// indexes go to wenducount, which converts from the first wheel's
							// scale to each other wheel's. With the wheels at 0, 1, 2, 3, typing
							// 100 gives 212.0, 373.15 and about 671.67.
							if(leixingid==4){	//温度
								//记录位置
								int i1=country.getCurrentItem();
								int i2=country2.getCurrentItem();
								int i3=country3.getCurrentItem();
								int i4=country4.getCurrentItem();
								
								double huansuan1=Double.parseDouble(s.toString());

								//换算的值
								danwenedittwo.setText(wenducount(i1,i2,huansuan1)+"");
								danweneditthree.setText(wenducount(i1,i3,huansuan1)+"");
								danweneditfour.setText(wenducount(i1,i4,huansuan1)+"");
								
								
							}
							// Pressure with the wheels at items 0 to 3: 101.325 with factor 1000
							// gives 101325, and field four (factor 100) shows 1013.25.
							if(leixingid==5){	//压力
								//换算位使用到的数字   数组
								double huansuan1=Double.parseDouble(yalihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(yalihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(yalihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(yalihuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Power with the wheels at items 0 to 3: 1 with factor 1000000 gives
							// field three (factor 1) 1000000.0.
							if(leixingid==6){	//功率
								double huansuan1=Double.parseDouble(gonglvhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gonglvhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gonglvhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gonglvhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								}
							
							// Work/energy/heat with the wheels at items 0 to 3: 1 with factor
							// 4185.85182 shows 4185.85182 in field three, whose factor is 1.
							if(leixingid==7){	//功能热
								double huansuan1=Double.parseDouble(gongnengrehuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gongnengrehuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gongnengrehuansuan[country3.getCurrentItem()]);
								
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gongnengrehuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							// Time with the wheels at items 0 to 3: 1 with factor 31536000 gives
							// 365.0 in field three (86400) and 8760.0 in field four (3600).
							if(leixingid==8){	//时间
								double huansuan1=Double.parseDouble(shijianhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(shijianhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(shijianhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shijianhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								
							}
							
							// Speed with the wheels at items 0 to 3: 1 with factor 299792460 gives
							// 299792.46 in field two, whose factor is 1000.
							if(leixingid==9){	//速度
								double huansuan1=Double.parseDouble(suduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(suduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(suduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(suduhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}	
							
							// Illuminance with the wheels at items 0 to 3: 1 with factor 6830000
							// gives 683.0 in field two, whose factor is 10000.
							if(leixingid==10){	//光照度
								double huansuan1=Double.parseDouble(guangzhaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(guangzhaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(guangzhaoduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(guangzhaoduhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Force with the wheels at items 0 to 3: 1 with factor 9964.0164182
							// gives about 2.24 in field four, whose factor is 4448.2216153.
							if(leixingid==11){	//力
								
								double huansuan1=Double.parseDouble(lihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(lihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(lihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(lihuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Angle with the wheels at items 0 to 3: 1 with factor 360 gives 4.0
							// in field two (90) and 360.0 in field four (1).
							if(leixingid==12){	//角度
								double huansuan1=Double.parseDouble(jiaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jiaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jiaoduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jiaoduhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Density with the wheels at items 0 to 3: 1 with factor 1000000 gives
							// 1000.0 in field two and 1000000.0 in field three.
							if(leixingid==13){	//密度
								double huansuan1=Double.parseDouble(miduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(miduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(miduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(miduhuansuan[country4.getCurrentItem()]);
								
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
									// Data storage with the wheels at items 0 to 3: 1 with factor
									// 1.1529215e+18 gives about 1024 in field two, whose factor is
									// 1.1258999e+15.
									if(leixingid==14){		//数据存储
								double huansuan1=Double.parseDouble(shujucuncuhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(shujucuncuhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(shujucuncuhuansuan[country3.getCurrentItem()]);
									
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan1;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shujucuncuhuansuan[country4.getCurrentItem()]);
									
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								}
							}
							
						// Field two is the source: the same checks as field one, then its value ×
						// the second wheel's factor, divided by the factors of wheels one, three
						// and four.
						if(numcount==2){	//当第二个输入框输入时，执行下面方法  计算得出各个输入框值
							// Same E-notation guard as field one, applied to this field's own
							// text.
							if(danwenedittwo.getText().toString().trim().indexOf("E")!=-1)
							{
								
								danwenedittwo.setText("");
								ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								return;
							}
							
							// Dot handling and leading-zero trimming work as for field one,
							// writing back into field two.
							if(s.toString().indexOf(".")!=s.toString().lastIndexOf(".")){

								s=s.toString().substring(0, s.toString().indexOf("."))+".";
								danwenedittwo.setText(s);
								danwenedittwo.setSelection(s.length());
								return;
							}else if(s.toString().indexOf(".")==0){	//如果首位输入小数点，
								s="0"+ s;								//则在前面添加 0
								danwenedittwo.setText(s);
								danwenedittwo.setSelection(s.length());
								}
							if(s.toString().indexOf("0")==0&&s.toString().length()>=2&&s.toString().indexOf(".")!=1){
								s=s.toString().substring(1);
								danwenedittwo.setText(s);
							}
							
							// Distance with the first wheel at item 2 and the second at item 3:
							// typing 500 here (factor 1) gives huansuanjeguo 500 and 0.5 in field
							// one.
							if(leixingid==0){	//距离
								//换算位使用到的数字   数组
								double huansuan1=Double.parseDouble(jukihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jukihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jukihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jukihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Area with the wheels at items 0 to 3: 50 with factor 10000 gives
							// 500000, and field one (factor 1000000) shows 0.5.
							if(leixingid==1){	//面积
								double huansuan1=Double.parseDouble(mianjihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(mianjihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(mianjihuansuan[country3.getCurrentItem()]);
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(mianjihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								}
							
							
							// Volume with the wheels at items 0 to 3: 1 with factor 0.1 gives 0.1
							// in field one (factor 1) and about 100 in field three (0.001).
							if(leixingid==2){	//体积
								double huansuan1=Double.parseDouble(tijihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(tijihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(tijihuansuan[country3.getCurrentItem()]);
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(tijihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Mass with the wheels at items 0 to 3: 5 with factor 100 gives 500,
							// so field one (1000) shows 0.5 and field three (1) 500.0.
							if(leixingid==3){	//质量
								double huansuan1=Double.parseDouble(zhilianghuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(zhilianghuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(zhilianghuansuan[country3.getCurrentItem()]);
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(zhilianghuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Temperature from field two: wenducount runs from the second wheel's
							// index to each other wheel's. With the wheels at 0, 1, 2, 3, typing
							// 32 gives 0.0 in field one and 273.15 in field three.
							if(leixingid==4){	//温度
								//记录位置
								int i1=country.getCurrentItem();
								int i2=country2.getCurrentItem();
								int i3=country3.getCurrentItem();
								int i4=country4.getCurrentItem();
								
								double huansuan2=Double.parseDouble(s.toString());
								danweneditone.setText(wenducount(i2,i1,huansuan2)+"");
								danweneditthree.setText(wenducount(i2,i3,huansuan2)+"");
								danweneditfour.setText(wenducount(i2,i4,huansuan2)+"");
							
								
							}
							
							// Pressure with the wheels at items 0 to 3: 101325 with factor 1 gives
							// 1013.25 in field four, whose factor is 100.
							if(leixingid==5){	//压力
								double huansuan1=Double.parseDouble(yalihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(yalihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(yalihuansuan[country3.getCurrentItem()]);
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(yalihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Power with the wheels at items 0 to 3: 1 with factor 1000 gives
							// 0.001 in field one and 1000.0 in field three.
							if(leixingid==6){	//功率
								
								double huansuan1=Double.parseDouble(gonglvhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gonglvhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gonglvhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gonglvhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								
								}
							
							// Work/energy/heat with the wheels at items 0 to 3: 1 with factor
							// 4.18585182 gives 4.18585182 in field three, whose factor is 1.
							if(leixingid==7){	//功能热
								double huansuan1=Double.parseDouble(gongnengrehuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gongnengrehuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gongnengrehuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gongnengrehuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							// Time with the wheels at items 0 to 3: 7 with factor 604800 gives
							// 4233600, so field three (86400) shows 49.0 and field one (31536000)
							// a small value written in E notation.
							if(leixingid==8){	//时间
								
								double huansuan1=Double.parseDouble(shijianhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(shijianhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(shijianhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shijianhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								
							}
							
							// Speed with the wheels at items 0 to 3: 1 with factor 1000 gives
							// 1000.0 in field four and about 2.94 in field three (340.3).
							if(leixingid==9){	//速度
								
								double huansuan1=Double.parseDouble(suduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(suduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(suduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(suduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}	
							
							// Illuminance with the wheels at items 0 to 3: 683 with factor 10000
							// gives 6830000, which field one's factor turns into 1.0.
							if(leixingid==10){	//光照度
								double huansuan1=Double.parseDouble(guangzhaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(guangzhaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(guangzhaoduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(guangzhaoduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Force with the wheels at items 0 to 3: 1 with factor 9806.65 gives
							// about 0.984 in field one, whose factor is 9964.0164182.
							if(leixingid==11){	//力
								
								double huansuan1=Double.parseDouble(lihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(lihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(lihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(lihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Angle with the wheels at items 0 to 3: 4 with factor 90 gives 360,
							// so field one (360) shows 1.0.
							if(leixingid==12){	//角度
								double huansuan1=Double.parseDouble(jiaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jiaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jiaoduhuansuan[country3.getCurrentItem()]);
							
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jiaoduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Density with the wheels at items 0 to 3: 1 with factor 1000 gives
							// 0.001 in field one and 1000.0 in field three.
							if(leixingid==13){	//密度
								double huansuan1=Double.parseDouble(miduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(miduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(miduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(miduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danweneditthree.setText(huansuanjeguo/huansuan3+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
						// Data storage with the wheels at items 0 to 3: 1 with factor
						// 1.1258999e+15 gives about 1024 in field three (1.09951162e+12).
						if(leixingid==14){		//数据存储
									double huansuan1=Double.parseDouble(shujucuncuhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(shujucuncuhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(shujucuncuhuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*huansuan2;
									double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shujucuncuhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									danweneditfour.setText(huansuanjeguofour+"");
									}
							}
						// Field three is the source: the typed value × the third wheel's factor,
						// divided by the factors of wheels one, two and four.
						if(numcount==3){	//当第三个输入框输入时，执行下面方法  计算得出各个输入框值
							
							
							// Same E-notation guard as the other fields, on field three's text.
							if(danweneditthree.getText().toString().trim().indexOf("E")!=-1)
							{
								
								danweneditthree.setText("");
								ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								return;
							}
							
							// Dot handling and leading-zero trimming as for field one, writing
							// back into field three.
							if(s.toString().indexOf(".")!=s.toString().lastIndexOf(".")){
								
								s=s.toString().substring(0, s.toString().indexOf("."))+".";
								danweneditthree.setText(s);
								danweneditthree.setSelection(s.length());
								return;
							}else if(s.toString().indexOf(".")==0){	//如果首位输入小数点，
								s="0"+ s;								//则在前面添加 0
								danweneditthree.setText(s);
								danweneditthree.setSelection(s.length());
							}

							if(s.toString().indexOf("0")==0&&s.toString().length()>=2&&s.toString().indexOf(".")!=1){
								s=s.toString().substring(1);
								danweneditthree.setText(s);
							}
							
							// Distance with the wheels at items 0 to 3: 4 with factor 1000 gives
							// 4000, so field four (1) shows 4000.0.
							if(leixingid==0){	//距离
								//换算位使用到的数字   数组
								double huansuan1=Double.parseDouble(jukihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jukihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jukihuansuan[country3.getCurrentItem()]);
							
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jukihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Area with the wheels at items 0 to 3: 3 with factor 100 gives 300,
							// so field four (1) shows 300.0.
							if(leixingid==1){	//面积
								double huansuan1=Double.parseDouble(mianjihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(mianjihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(mianjihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(mianjihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								}
							
							
							// Volume with the wheels at items 0 to 3: 2 with factor 0.001 gives
							// 0.002, so field four, also 0.001, shows about 2.
							if(leixingid==2){	//体积
								double huansuan1=Double.parseDouble(tijihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(tijihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(tijihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(tijihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Mass with the wheels at items 0 to 3: 2 with factor 1 gives about
							// 2000 in field four, whose factor is 0.001.
							if(leixingid==3){	//质量
								double huansuan1=Double.parseDouble(zhilianghuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(zhilianghuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(zhilianghuansuan[country3.getCurrentItem()]);
							
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(zhilianghuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Temperature from field three: with the wheels at 0, 1, 2, 3, typing
							// 0 here gives -273.15 in field one and about -459.67 in field two.
							if(leixingid==4){	//温度
								//记录位置
								int i1=country.getCurrentItem();
								int i2=country2.getCurrentItem();
								int i3=country3.getCurrentItem();
								int i4=country4.getCurrentItem();
								
								double huansuan3=Double.parseDouble(s.toString());
								danweneditone.setText(wenducount(i3,i1,huansuan3)+"");
								danwenedittwo.setText(wenducount(i3,i2,huansuan3)+"");
								danweneditfour.setText(wenducount(i3,i4,huansuan3)+"");
								
							}
							
							// Pressure with the wheels at items 0 to 3: 1 with factor 100000 gives
							// 100.0 in field one and 100000.0 in field two.
							if(leixingid==5){	//压力
								double huansuan1=Double.parseDouble(yalihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(yalihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(yalihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(yalihuansuan[country4.getCurrentItem()]);
							
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
							}
							
							// Power with the wheels at items 0 to 3: 1500 with factor 1 gives 1.5
							// in field two, whose factor is 1000.
							if(leixingid==6){	//功率
								double huansuan1=Double.parseDouble(gonglvhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gonglvhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gonglvhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gonglvhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
								
								}
							
							// Work/energy/heat with the wheels at items 0 to 3: 4185.85182 with
							// factor 1 gives about 1 in field one.
							if(leixingid==7){	//功能热
								double huansuan1=Double.parseDouble(gongnengrehuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(gongnengrehuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(gongnengrehuansuan[country3.getCurrentItem()]);
							
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(gongnengrehuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							// Time with the wheels at items 0 to 3: 7 with factor 86400 gives
							// 604800, so field two shows 1.0.
							if(leixingid==8){	//时间
								double huansuan1=Double.parseDouble(shijianhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(shijianhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(shijianhuansuan[country3.getCurrentItem()]);
						
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shijianhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
							
							}
							
							// Speed with the wheels at items 0 to 3: 1 with factor 340.3 gives
							// 340.3 in field four, whose factor is 1.
							if(leixingid==9){	//速度
								double huansuan1=Double.parseDouble(suduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(suduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(suduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(suduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}	
							
							// Illuminance with the wheels at items 0 to 3: 1 with factor 10000
							// gives 1.0 in field two, which has the same factor.
							if(leixingid==10){	//光照度
								double huansuan1=Double.parseDouble(guangzhaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(guangzhaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(guangzhaoduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(guangzhaoduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Force with the wheels at items 0 to 3: 1 with factor 8896.4432305
							// gives about 2 in field four (4448.2216153).
							if(leixingid==11){	//力
								double huansuan1=Double.parseDouble(lihuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(lihuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(lihuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(lihuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Angle with the wheels at items 0 to 3: 100 with factor 0.9 gives
							// about 90, so field two (90) shows about 1.
							if(leixingid==12){	//角度
								double huansuan1=Double.parseDouble(jiaoduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(jiaoduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(jiaoduhuansuan[country3.getCurrentItem()]);
		
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(jiaoduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Density with the wheels at items 0 to 3: 2000 with factor 1 gives
							// 0.002 in field one and 2.0 in field two.
							if(leixingid==13){	//密度
								double huansuan1=Double.parseDouble(miduhuansuan[country.getCurrentItem()]);
								double huansuan2=Double.parseDouble(miduhuansuan[country2.getCurrentItem()]);
								double huansuan3=Double.parseDouble(miduhuansuan[country3.getCurrentItem()]);
								
								//换算的值
								double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
								double huansuanjeguofour=huansuanjeguo/Double.parseDouble(miduhuansuan[country4.getCurrentItem()]);
								
								danweneditone.setText(huansuanjeguo/huansuan1+"");
								danwenedittwo.setText(huansuanjeguo/huansuan2+"");
								danweneditfour.setText(huansuanjeguofour+"");
								
							}
							
							// Data storage with the wheels at items 0 to 3: 1 with factor
							// 1.09951162e+12 gives about 1024 in field four (1.07374182e+9).
							if(leixingid==14){		//数据存储
								
									double huansuan1=Double.parseDouble(shujucuncuhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(shujucuncuhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(shujucuncuhuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*huansuan3;
									double huansuanjeguofour=huansuanjeguo/Double.parseDouble(shujucuncuhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditfour.setText(huansuanjeguofour+"");
								}
							}
							// Field four is the source. Unlike the other three fields, its value
							// is multiplied by the fourth wheel's factor inline, and only fields
							// one to three are written.
							if(numcount==4){	//当第四个输入框输入时，执行下面方法  计算得出各个输入框值
								
								// Same E-notation guard as the other fields, on field four's text.
								if(danweneditfour.getText().toString().trim().indexOf("E")!=-1) {
									
									danweneditfour.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
									return;
								}
							
								// Dot handling and leading-zero trimming as for field one, writing
								// back into field four.
								if(s.toString().indexOf(".")!=s.toString().lastIndexOf(".")){
				
									s=s.toString().substring(0, s.toString().indexOf("."))+".";
									danweneditfour.setText(s);
									danweneditfour.setSelection(s.length());
									return;
								}else if(s.toString().indexOf(".")==0){	//如果首位输入小数点，
									s="0"+ s;								//则在前面添加 0
									danweneditfour.setText(s);
									danweneditfour.setSelection(s.length());
								}
								if(s.toString().indexOf("0")==0&&s.toString().length()>=2&&s.toString().indexOf(".")!=1){
									s=s.toString().substring(1);
									danweneditfour.setText(s);
								}
								
								// Distance with the third wheel at item 2 and the fourth at item
								// 3: typing 1500 here (factor 1) gives 1.5 in field three.
								if(leixingid==0){	//距离
									//换算位使用到的数字   数组
									double huansuan1=Double.parseDouble(jukihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(jukihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(jukihuansuan[country3.getCurrentItem()]);
								
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(jukihuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
									}
								
								// Area with the wheels at items 0 to 3: 10000 with factor 1 gives
								// 1.0 in field two, whose factor is 10000.
								if(leixingid==1){	//面积
									double huansuan1=Double.parseDouble(mianjihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(mianjihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(mianjihuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(mianjihuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
									}
								
								
								// Volume with the wheels at items 0 to 3: 1000 with factor 0.001
								// gives 1, so field one (1) shows about 1.
								if(leixingid==2){	//体积
									double huansuan1=Double.parseDouble(tijihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(tijihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(tijihuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(tijihuansuan[country4.getCurrentItem()]);
								
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
								}
								
								// Mass with the wheels at items 0 to 3: 500 with factor 0.001
								// gives 0.5 in field three, whose factor is 1.
								if(leixingid==3){	//质量
									double huansuan1=Double.parseDouble(zhilianghuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(zhilianghuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(zhilianghuansuan[country3.getCurrentItem()]);
								
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(zhilianghuansuan[country4.getCurrentItem()]);
								
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
								}
								
								// Temperature from field four: with the wheels at 0, 1, 2, 3,
								// typing 491.67 gives about 0 in field one, 32 in field two and
								// 273.15 in field three.
								if(leixingid==4){	//温度
									int i1=country.getCurrentItem();
									int i2=country2.getCurrentItem();
									int i3=country3.getCurrentItem();
									int i4=country4.getCurrentItem();
							
									double huansuan4=Double.parseDouble(s.toString());
									//换算的值
									danweneditone.setText(wenducount(i4,i1,huansuan4)+"");
									danwenedittwo.setText(wenducount(i4,i2,huansuan4)+"");
									danweneditthree.setText(wenducount(i4,i3,huansuan4)+"");
									
								}
								
								// Pressure with the wheels at items 0 to 3: 10 with factor 100
								// gives 1000, so field one (1000) shows 1.0.
								if(leixingid==5){	//压力
									double huansuan1=Double.parseDouble(yalihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(yalihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(yalihuansuan[country3.getCurrentItem()]);
								
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(yalihuansuan[country4.getCurrentItem()]);
								
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
								}
								
								// Power with the wheels at items 0 to 3: 5000 with factor 0.001
								// gives about 5 in field three.
								if(leixingid==6){	//功率
									double huansuan1=Double.parseDouble(gonglvhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(gonglvhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(gonglvhuansuan[country3.getCurrentItem()]);
							
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(gonglvhuansuan[country4.getCurrentItem()]);
								
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
									
									}
								
								// Work/energy/heat with the wheels at items 0 to 3: 1 with factor
								// 1055.05585 gives 1055.05585 in field three.
								if(leixingid==7){	//功能热
									double huansuan1=Double.parseDouble(gongnengrehuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(gongnengrehuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(gongnengrehuansuan[country3.getCurrentItem()]);
								
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(gongnengrehuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}
								// Time with the wheels at items 0 to 3: 24 with factor 3600 gives
								// 86400, so field three shows 1.0.
								if(leixingid==8){	//时间
									double huansuan1=Double.parseDouble(shijianhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(shijianhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(shijianhuansuan[country3.getCurrentItem()]);
								
								
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(shijianhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
									
								}
								
								// Speed with the wheels at items 0 to 3: 340.3 with factor 1 gives
								// 1.0 in field three, whose factor is 340.3.
								if(leixingid==9){	//速度
									double huansuan1=Double.parseDouble(suduhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(suduhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(suduhuansuan[country3.getCurrentItem()]);
								
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(suduhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}	
								
								// Illuminance with the wheels at items 0 to 3: 1 with factor
								// 1550.0031 gives about 0.155 in field two (10000).
								if(leixingid==10){	//光照度
									double huansuan1=Double.parseDouble(guangzhaoduhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(guangzhaoduhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(guangzhaoduhuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(guangzhaoduhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}
								
								// Force with the wheels at items 0 to 3: 2 with factor
								// 4448.2216153 gives about 1 in field three (8896.4432305).
								if(leixingid==11){	//力
									double huansuan1=Double.parseDouble(lihuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(lihuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(lihuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(lihuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}
								
								// Angle with the wheels at items 0 to 3: 180 with factor 1 gives
								// 2.0 in field two, whose factor is 90.
								if(leixingid==12){	//角度
									double huansuan1=Double.parseDouble(jiaoduhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(jiaoduhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(jiaoduhuansuan[country3.getCurrentItem()]);
									
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(jiaoduhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}
								
								// Density with the wheels at items 0 to 3: 1000 with factor 0.001
								// gives about 1 in field three.
								if(leixingid==13){	//密度
									double huansuan1=Double.parseDouble(miduhuansuan[country.getCurrentItem()]);
									double huansuan2=Double.parseDouble(miduhuansuan[country2.getCurrentItem()]);
									double huansuan3=Double.parseDouble(miduhuansuan[country3.getCurrentItem()]);
								
									//换算的值
									double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(miduhuansuan[country4.getCurrentItem()]);
									
									danweneditone.setText(huansuanjeguo/huansuan1+"");
									danwenedittwo.setText(huansuanjeguo/huansuan2+"");
									danweneditthree.setText(huansuanjeguo/huansuan3+"");
									
								}
								
								// Data storage with the wheels at items 0 to 3: 1024 with factor
								// 1.07374182e+9 gives about 1 in field three.
								if(leixingid==14){		//数据存储
								
										double huansuan1=Double.parseDouble(shujucuncuhuansuan[country.getCurrentItem()]);
										double huansuan2=Double.parseDouble(shujucuncuhuansuan[country2.getCurrentItem()]);
										double huansuan3=Double.parseDouble(shujucuncuhuansuan[country3.getCurrentItem()]);
									
										//换算的值
										double huansuanjeguo=Double.parseDouble(s.toString())*Double.parseDouble(shujucuncuhuansuan[country4.getCurrentItem()]);
									
										danweneditone.setText(huansuanjeguo/huansuan1+"");
										danwenedittwo.setText(huansuanjeguo/huansuan2+"");
										danweneditthree.setText(huansuanjeguo/huansuan3+"");
									}
								}
							
								}catch(NumberFormatException e){
									// A parse failure leaves all four fields as they were and only
									// shows the notice; this catch takes NumberFormatException and
									// nothing else.
									e.printStackTrace();
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								}
							
							}
							
						}
					
				}
				
		}
				/**
				 * 按键时检查输入框内容是否为科学计数法，是则清空
				 */
				private class onkeyedit implements View.OnKeyListener{

					/**
					 * Key-event form of the E-notation guard: for any key event on one of the four
					 * fields, that field is emptied and the notice shown if its text contains "E".
					 * Returning true marks the key event as consumed.
					 */
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
		
						if(v.getId()==R.id.danweneditone){
							if(danweneditone.getText().toString().trim().indexOf("E")!=-1){
									
									danweneditone.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								}
						}
						
						if(v.getId()==R.id.danwenedittwo){
							
							if(danwenedittwo.getText().toString().trim().indexOf("E")!=-1){
									
									danwenedittwo.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								}
						}
						if(v.getId()==R.id.danweneditthree){
							
							if(danweneditthree.getText().toString().trim().indexOf("E")!=-1){
									
									danweneditthree.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								}
						}
							
						if(v.getId()==R.id.danweneditfour){
							if(danweneditfour.getText().toString().trim().indexOf("E")!=-1){
									
									danweneditfour.setText("");
									ToastUtils.show("当前换算的值已超出我的容量，需要清空数据。请重新输入较小的值，非常抱歉！");
								}
						}
						
						return true;
					}
					
					
				}

				
				/**
				 * Focus changes need no handling; textchange asks its field for hasFocus whenever
				 * the text changes.
				 */
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
				}
	
				 /**
				  * 温度
				  */
				 public double wenducount(int i1,int i2,double f1){
					/**
					 * 
					 * 摄氏度    0 °C
					 * 华氏度    1 ℉
					 * 开尔文    2 K
					 * 兰氏度    3 ° Ra
					 * 列氏度    4 ° Re
					 * */
					 
					 double huansuanjeguo=f1;
					 // Converts f1 from scale i1 to scale i2, with the index order listed above,
					 // which matches wendu and wendufuhao. Each source other than 0 is first
					 // turned into Celsius in jiaguoliang, then the i2 branch turns that into the
					 // target; an i2 of 0 returns the Celsius value at once. The five i1 blocks
					 // are separate ifs, and only the one equal to i1 runs.
					 double jiaguoliang=huansuanjeguo;//导出量
					
					 // Celsius source: the formulas act on the input directly, so 100 becomes 212
					 // for i2 1, 373.15 for 2 and 80 for 4. If i2 is outside 0 to 4, jiaguoliang
					 // still holds the input, which is returned.
					 if(i1==0){
						 if(i2==0){
							 
							 return huansuanjeguo;
						 }else  if(i2==1){	//摄氏度 转 华氏度
							 
							 jiaguoliang=huansuanjeguo*9.0/5.0+32.0;
						 }else  if(i2==2){	//摄氏度 转 开尔文

							 jiaguoliang=huansuanjeguo+273.15;
						 }else  if(i2==3){	//  摄氏度 转 兰氏度

							 // The value is moved to Kelvin first and then scaled by 1.8, so 0
							 // becomes 491.67.
							 jiaguoliang=(huansuanjeguo+273.15)*1.8;
						 }else  if(i2==4){	//   摄氏度  转 列氏度
							
							 // Scaling Celsius by 0.8 gives Réaumur, so 25 becomes 20.
							 jiaguoliang=huansuanjeguo*0.8;
						 }
					 }
					
						 
						 // Fahrenheit: 212 becomes (212 − 32) × 5 ÷ 9 = 100 Celsius before the
						 // target branch runs; for i2 1 the value goes back to Fahrenheit, giving
						 // about the same number.
						 if(i1==1){		// 华氏度 先转成摄氏度
							 jiaguoliang=(huansuanjeguo-32.0)*5.0/9.0;

							 if(i2==0){
								 return jiaguoliang;
							 }else  if(i2==1){		//转 华氏度
								 jiaguoliang=jiaguoliang*9.0/5.0+32.0;
							 }else  if(i2==2){	//转 开尔文
								
								 jiaguoliang=jiaguoliang+273.15;
							 }else  if(i2==3){	//转 兰氏度
								
								 jiaguoliang=(jiaguoliang+273.15)*1.8;
							 }else  if(i2==4){	//转 列氏度
								
								 jiaguoliang=jiaguoliang*0.8;
							 }}
					 
					 
					 // Kelvin: subtracting 273.15 gives Celsius, so 300 becomes 26.85, and then
					 // 80.33 for i2 1.
					 if(i1==2){		//开尔文 先转成摄氏度
						 jiaguoliang=huansuanjeguo-273.15;


						 if(i2==0){
							 return jiaguoliang;
						 }else  if(i2==1){		//转 华氏度
							 jiaguoliang=jiaguoliang*9.0/5.0+32.0;
						 }else  if(i2==2){	//转 开尔文
							
							 jiaguoliang=jiaguoliang+273.15;
						 }else  if(i2==3){	//转 兰氏度
							 jiaguoliang=(jiaguoliang+273.15)*1.8;
							
						 }else  if(i2==4){	//转 列氏度
							
							 jiaguoliang=(jiaguoliang)*0.8;
						 }}
					 
					 // Rankine: dividing by 1.8 before subtracting 273.15 gives Celsius, so 671.67
					 // becomes about 100.
					 if(i1==3){		//兰氏度 先转成摄氏度
							 jiaguoliang=huansuanjeguo/1.8-273.15;

						 if(i2==0){
							 return jiaguoliang;
						 }else  if(i2==1){		//转 华氏度
							 
							 jiaguoliang=jiaguoliang*9.0/5.0+32.0;
						 }else  if(i2==2){	//转 开尔文
							
							 jiaguoliang=jiaguoliang+273.15;
						 }else  if(i2==3){	//转 兰氏度
							 jiaguoliang=(jiaguoliang+273.15)*1.8;
							
						 }else  if(i2==4){	//转 列氏度
							 jiaguoliang=jiaguoliang*0.8;
							
						 }}
					 
					 // Réaumur: multiplying by 1.25 gives Celsius, so 80 becomes 100, and then 212
					 // for i2 1.
					 if(i1==4){		//列氏度 先转成摄氏度
							 jiaguoliang=1.25*huansuanjeguo;
		

						 if(i2==0){
							 return jiaguoliang;
						 }else  if(i2==1){		//转 华氏度
							 jiaguoliang=jiaguoliang*9.0/5.0+32.0;
						 }else  if(i2==2){	//转 开尔文
							
							 jiaguoliang=jiaguoliang+273.15;
						 }else  if(i2==3){	//转 兰氏度
							 jiaguoliang=(jiaguoliang+273.15)*1.8;
							
						 }else  if(i2==4){	//转 列氏度
							 jiaguoliang=jiaguoliang*0.8;
							
						 }}
					 
					
					// Reached for every target other than Celsius, and also when i1 is outside 0
					// to 4, in which case the input comes back unchanged.
					return jiaguoliang;
					 
				 }



}
