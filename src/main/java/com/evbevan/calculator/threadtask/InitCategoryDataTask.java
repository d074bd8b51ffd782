/*
 * Seeds the app's database with default categories and a default bill list, in the background, the
 * first time each of its stores is found empty. doInBackground runs one init step per store in a
 * fixed order. Each step queries its store first and inserts its built-in list only if that query
 * comes back empty, so a store that already has rows is left alone. The steps share the single
 * BillDBHelper taken in the constructor: the per-topic DAOs are built on it, and the general bill
 * categories are read and written through it directly. When general bill categories already exist,
 * that step instead issues deletions for four named entries.
 */
package com.evbevan.calculator.threadtask;

import android.content.Context;
import android.os.AsyncTask;

import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BillListManagerDao;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyCategoryEntity;
import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillListEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.BusinessCategoryEntity;
import com.evbevan.calculator.entity.CarCategoryEntity;
import com.evbevan.calculator.entity.DecorationCategoryChildEntity;
import com.evbevan.calculator.entity.DecorationCategoryEntity;
import com.evbevan.calculator.entity.FavourCategoryEntity;
import com.evbevan.calculator.entity.TravelCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared types are AsyncTask<Void, Integer, Integer>: no parameters are passed in, and the
 * Integer result is always null. Because AsyncTask runs doInBackground on a worker thread, all
 * database reads and inserts here happen off the main thread once the task is executed.
 */
public class InitCategoryDataTask extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Taken from BillDBHelper.getInstance in the constructor. Every DAO built below except
	 * BillListManagerDao receives it, and init_bill_category_data queries and inserts through it
	 * directly.
	 */
	private BillDBHelper billDBHelper;
	/**
	 * Kept for the lifetime of the task and passed to every DAO constructed in the init steps.
	 */
	private Context context;

	/**
	 * Runs on the calling thread and only stores the context and fetches the helper. No database
	 * work happens until the task is executed.
	 */
	public InitCategoryDataTask(Context context) {
		this.context = context;
		this.billDBHelper = BillDBHelper.getInstance(context);
	}
	
	/**
	 * Calls the eight seeding steps one after another on the worker thread. Each step makes its
	 * own emptiness check, so a store that already has data is skipped without affecting the
	 * others. If a step throws, the steps after it do not run during this execution.
	 */
	@Override
	protected Integer doInBackground(Void... args) {
		init_bill_category_data();
		init_bill_list_data();
		init_travel_category_data();
		init_decoration_category_data();
		init_favour_category_data();
		init_business_category_data();
		init_car_category_data();
		init_baby_category_data();
		// No count or status is returned. Anything that receives this task's result gets null.
		return null;
	}
	
	/**
	 * Seeds baby categories. Each entry gets setOrder(i) from its position in the list, so the
	 * eight entries built with -1 as the first argument get orders 0 to 7, and the final red
	 * packet entry, built with 1, gets order 8.
	 */
	private void init_baby_category_data() {
		BabyDao baby_dao = new BabyDao(context, billDBHelper);
		List<BabyCategoryEntity> babyCategoryEntities = baby_dao.getCommonCategoryList(-1);
		// Only an empty result from getCommonCategoryList(-1) triggers seeding. With even one row
		// present, nothing is inserted, so running the task again does not add duplicates through
		// this path.
		if(babyCategoryEntities.size() == 0) {
			List<BabyCategoryEntity> babyCategoryEntitieslist = new ArrayList<BabyCategoryEntity>();
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "保姆", "baby_out_nanny_g", "baby_out_nanny_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "服饰", "baby_out_bress_g", "baby_out_bress_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "看病", "baby_out_doctor_g", "baby_out_doctor_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "奶粉", "baby_out_milk_g", "baby_out_milk_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "尿不湿", "baby_out_diapers_g", "baby_out_diapers_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "生活", "baby_out_life_g", "baby_out_life_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "玩具", "baby_out_toy_g", "baby_out_toy_w"));
			babyCategoryEntitieslist.add(new BabyCategoryEntity(-1, 1, "常用", "用品", "baby_out_appliance_g", "baby_out_appliance_w"));
			// The only entry here whose first argument is 1. Being last in the list, it takes the
			// highest order value, 8.
			babyCategoryEntitieslist.add(new BabyCategoryEntity(1, 1, "常用", "红包", "out_favour_red_packet_g", "out_favour_red_packet_w"));
			
			// Order is assigned just before each insert, so the stored order follows list
			// position. Reordering the add calls above changes the order values saved for those
			// categories.
			for (int i = 0; i< babyCategoryEntitieslist.size();i++){
				babyCategoryEntitieslist.get(i).setOrder(i);
				baby_dao.insert_a_category(babyCategoryEntitieslist.get(i));
			}		
		}
	}
	
	/**
	 * Seeds car categories, using the same check-then-insert pattern as the baby step. Twelve
	 * entries get orders 0 to 11. Several reuse traffic icon resource names that the general bill
	 * categories use too.
	 */
	private void init_car_category_data() {
		CarDao car_dao = new CarDao(context, billDBHelper);
		List<CarCategoryEntity> carCategoryEntityList = car_dao.getCommonCategoryList(-1);
		if(carCategoryEntityList.size() == 0) {
			List<CarCategoryEntity> carCategoryEntitieslist = new ArrayList<CarCategoryEntity>();
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "车款", "car_out_money_g", "car_out_money_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "按揭", "car_out_mortgage_g", "car_out_mortgage_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "车检", "car_out_inspection_g", "car_out_inspection_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "车饰", "car_out_decorate_g", "car_out_decorate_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "车险", "car_out_insurance_g", "car_out_insurance_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "加油", "out_traffics_6", "out_traffics_w_6"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "路桥", "out_traffics_9", "out_traffics_w_9"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "配件", "car_out_parts_g", "car_out_parts_w"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "停车", "out_traffics_5", "out_traffics_w_5"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "维保", "out_traffics_10", "out_traffics_w_10"));
			carCategoryEntitieslist.add(new CarCategoryEntity(-1, 1, "常用", "洗车", "car_out_wash_g", "car_out_wash_w"));
			// The one car entry built with 1 as its first argument. As the twelfth entry, it gets
			// order 11.
			carCategoryEntitieslist.add(new CarCategoryEntity(1, 1, "常用", "退款", "in_g_7", "in_w_7"));	
			
			for (int i = 0; i< carCategoryEntitieslist.size();i++){
				carCategoryEntitieslist.get(i).setOrder(i);
				car_dao.insert_a_category(carCategoryEntitieslist.get(i));
			}		
		}
	}
	
	/**
	 * Seeds business categories. The ten entries built with -1 come first and get orders 0 to 9.
	 * The nine built with 1 follow and get orders 10 to 18, because setOrder uses the overall list
	 * index rather than restarting for each group.
	 */
	private void init_business_category_data() {
		BusinessDao business_dao = new BusinessDao(context, billDBHelper);
		List<BusinessCategoryEntity> business_entityList = business_dao.getCommonCategoryList(-1);
		if(business_entityList.size() == 0) {
			List<BusinessCategoryEntity> business_entityList_list = new ArrayList<BusinessCategoryEntity>();
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "办公", "business_out_work_g", "business_out_work_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "材料", "business_out_material_g", "business_out_material_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "店面租金", "out_decoration_design_g", "out_decoration_design_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "工程付款", "in_g_11", "in_w_11"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "广告", "business_out_ad_g", "business_out_ad_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "会务", "business_out_huiwu_g", "business_out_huiwu_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "交通运输", "out_traffics_4", "out_traffics_w_4"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "人工支出", "out_renqin_7", "out_renqin_w_7"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "生意采购", "business_out_purchase_g", "business_out_purchase_w"));
			business_entityList_list.add(new BusinessCategoryEntity(-1, 1, "常用", "运营", "business_out_yunying_g", "business_out_yunying_w"));
			// From here on, entries are built with 1 as the first argument. Their order values
			// continue from 10, the index after the last -1 entry.
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "保险", "business_in_insurance_g", "business_in_insurance_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "服务", "business_in_serve_g", "business_in_serve_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "费物品", "business_in_scrap_g", "business_in_scrap_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "兼职", "business_in_jianzhi_g", "business_in_jianzhi_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "经营", "business_in_manage_g", "business_in_manage_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "利息", "business_in_interest_g", "business_in_interest_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "投资", "business_in_invest_g", "business_in_invest_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "退货退款", "business_in_refund_g", "business_in_refund_w"));
			business_entityList_list.add(new BusinessCategoryEntity(1, 1, "常用", "销售", "business_in_sale_g", "business_in_sale_w"));
			
			// Position in the list becomes the stored order, so inserting a new entry between
			// existing ones shifts the order of every entry after it.
			for (int i = 0; i< business_entityList_list.size();i++){
				business_entityList_list.get(i).setOrder(i);
				business_dao.insert_a_category(business_entityList_list.get(i));
			}		
		}
	}
	
	/**
	 * Seeds favour categories. Seven entries built with -1 get orders 0 to 6, and two built with 1
	 * get orders 7 and 8. The same check-then-insert rule applies, so an existing row blocks all
	 * nine inserts.
	 */
	private void init_favour_category_data() {
		FavourDao favour_dao = new FavourDao(context, billDBHelper);
		List<FavourCategoryEntity> entityList = favour_dao.getCommonCategoryList(-1);
		if(entityList.size() == 0) {
			List<FavourCategoryEntity> entityList_list = new ArrayList<FavourCategoryEntity>();
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "红包", "out_favour_red_packet_g", "out_favour_red_packet_w"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "物品", "out_favour_article_g", "out_favour_article_w"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "请客", "out_renqin_6", "out_renqin_w_6"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "代付款", "out_favour_pay_g", "out_favour_pay_w"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "孝敬", "out_renqin_4", "out_renqin_w_4"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "赠予", "out_renqin_2", "out_renqin_w_2"));
			entityList_list.add(new FavourCategoryEntity(-1, 1, "常用", "慈善", "out_renqin_5", "out_renqin_w_5"));
			// The first of the two entries built with 1. It takes order 7, and the red packet
			// entry after it takes order 8.
			entityList_list.add(new FavourCategoryEntity(1, 1, "常用", "礼金", "in_g_13", "in_w_13"));
			entityList_list.add(new FavourCategoryEntity(1, 1, "常用", "红包", "out_favour_red_packet_g", "out_favour_red_packet_w"));
			
			for (int i = 0; i< entityList_list.size();i++){
				entityList_list.get(i).setOrder(i);
				favour_dao.insert_a_category(entityList_list.get(i));
			}		
		}
	}
	
	/**
	 * Seeds decoration categories in two independent halves, parents and children. Each half is
	 * gated on its own count, so if parents exist but no children do, only the children are
	 * inserted, and the reverse holds as well.
	 */
	private void init_decoration_category_data() {
		DecorationDao decoration_dao = new DecorationDao(context, billDBHelper);
		// Unlike the other category steps, this one decides by the DAO's getSize count rather than
		// by an empty getCommonCategoryList(-1) result.
		if(decoration_dao.getSize() == 0) {
			List<DecorationCategoryEntity> decorationCategoryEntities = new ArrayList<DecorationCategoryEntity>();
			// The last constructor argument, 0 through 7 on these entries, matches the first
			// argument of the child entries built below, so each child list lines up with one of
			// these eight parents.
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "设计", "out_decoration_design_g", "out_decoration_design_w", 0));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "基装", "out_decoration_base_g", "out_decoration_base_w", 1));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "主材", "out_decoration_main_material_g", "out_decoration_main_material_w", 2));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "家具", "out_decoration_furniture_g", "out_decoration_furniture_g", 3));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "家电", "out_decoration_wiring_g", "out_decoration_wiring_w", 4));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "软装", "out_decoration_soft_g", "out_decoration_soft_w", 5));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "维护", "out_decoration_preserve_g", "out_decoration_preserve_w", 6));
			decorationCategoryEntities.add(new DecorationCategoryEntity(-1, 1, "常用", "其他", "out_decoration_other_g", "out_decoration_other_w", 7));
			// Built with -1 as its last argument, so none of the children below match it. Its
			// position gives it setOrder 8, which differs from that last argument, whereas the
			// first eight parents get setOrder values equal to theirs (0 to 7).
			decorationCategoryEntities.add(new DecorationCategoryEntity(1, 1, "常用", "退款", "in_g_7", "in_w_7", -1));
			
			// Parents are inserted through insert_a_father_category, a separate DAO call from the
			// one used for children.
			for (int i = 0; i< decorationCategoryEntities.size();i++){
				decorationCategoryEntities.get(i).setOrder(i);
				decoration_dao.insert_a_father_category(decorationCategoryEntities.get(i));
			}		
		}
		
		// Checked separately from the parent count above, so children are seeded whenever their
		// table reports zero rows, regardless of whether the parents were inserted during this
		// run.
		if(decoration_dao.getChildSize() == 0) {
			List<DecorationCategoryChildEntity> decorationCategoryChildEntities = new ArrayList<DecorationCategoryChildEntity>();
			// The first argument selects a parent by matching a parent's last argument. For
			// example, 2 groups an entry with the parent created with 2 (the third one). Children
			// are added in parent order, 0 through 7, and within each parent the first child
			// repeats that parent's theme.
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(0, 0, "装修设计"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(0, 0, "设计费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "基础装修"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "证件办理"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "垃圾处理费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "水电改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "燃气改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "网络改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "防水人工铺材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "瓦工人工铺材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "木工人工铺材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "油工人工铺材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "地热暖气改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "门窗改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "楼道改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "阳台改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "花园改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "房屋吊顶"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "其他改造"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(1, 0, "拆墙打孔"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "装修主材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "瓷砖地砖"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "地板"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "卫浴洁具"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "橱柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "灯具"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "石材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "开关插座"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "锁"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "龙头地漏"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "水管角阀"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "五金类"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "玻璃"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "木材"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "油漆"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "楼梯及护栏"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(2, 0, "门及门套"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "装修家具"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "沙发"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "茶几"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "电视柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "电脑桌"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "餐桌餐椅"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "餐边柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "床和床头柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "衣柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "床垫"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "棕垫"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "梳妆台"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "衣帽架"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "儿童床及组合"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "儿童桌椅"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "书桌"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "书报架"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "座椅"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "板凳"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "酒柜存储柜"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "鞋柜鞋架"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "电脑桌椅"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(3, 0, "花台花架"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "装修家电"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "电视机"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "洗衣机"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "空调"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "热水器"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "燃气灶"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "电磁炉"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "电冰箱"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "微波炉"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "电风扇"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "取暖器"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "空气净化器"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "小家电"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "电脑IT设备"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(4, 0, "饮水机"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "装修软装"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "窗帘"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "挂画"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "床品布艺"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "挂件"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "摆件"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "钟表"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "餐具"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "桌布"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "靠垫靠枕"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "墙绘墙贴"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "窗帘杆及拉手"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "小家具"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "植物盆栽"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "地垫地毯"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "纱窗"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(5, 0, "墙纸"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(6, 0, "装修维护"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(6, 0, "保洁"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(6, 0, "净化"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "装修其他"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "烟酒餐费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "交通费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "停车费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "通讯费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "验房费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "货运搬运费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "管理费"));
			decorationCategoryChildEntities.add(new DecorationCategoryChildEntity(7, 0, "水电费"));
			
			// Children are inserted in list order with no setOrder call, unlike the parents and
			// every other category list in this task.
			for (DecorationCategoryChildEntity decorationCategoryChildEntity : decorationCategoryChildEntities) {
				decoration_dao.insert_a_child_category(decorationCategoryChildEntity);
			}
		}

	}
	
	/**
	 * Creates the default bill list only when getBillLists returns an empty list. This manager DAO
	 * is built from the context alone and does not receive billDBHelper.
	 */
	private void init_bill_list_data() {
		// Built before the check but used only if the insert happens. The entity is discarded when
		// any bill list already exists.
		BillListEntity billListEntity = new BillListEntity(0, 1, "生活账本", 0);
		BillListManagerDao manager_dao = new BillListManagerDao(context);

		List<BillListEntity> allBillLists = manager_dao.getBillLists();
		// Only an empty list leads to an insert. If one or more bill lists exist, none is added,
		// so at most this one default is created per run.
		if (allBillLists.size() == 0) {
			manager_dao.insert(billListEntity);
		}
	}
	/**
	 * Seeds travel categories. There are thirty entries: twenty-nine built with -1 (orders 0 to
	 * 28) and one built with 1 (order 29). Many of them reuse icon resource names from the general
	 * bill categories, such as the food, traffic and shopping sets.
	 */
	private void init_travel_category_data() {
		TravelDao travel_dao = new TravelDao(context, billDBHelper);
		List<TravelCategoryEntity> travelCategoryEntity_list = travel_dao
				.getCommonCategoryList(-1);
		// Follows the same rule as the other DAO steps: an empty getCommonCategoryList(-1) result
		// is the only case that leads to inserts.
		if (travelCategoryEntity_list.size() == 0) {
			List<TravelCategoryEntity> mlist = new ArrayList<TravelCategoryEntity>();

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "早餐", "out_food_1",
					"out_food_1_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "午餐", "out_food_2",
					"out_food_2_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "晚餐", "out_food_3",
					"out_food_3_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "宵夜", "out_food_4",
					"out_food_4_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "饮料", "out_food_5",
					"out_food_5_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "水果", "out_food_6",
					"out_food_6_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "零食", "out_food_7",
					"out_food_7_w"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "小吃",
					"travel_out_snack_gray", "travel_out_snack_white"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "聚餐",
					"out_entertainment_5", "out_entertainment_w_5"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "超市", "out_shopping_2",
					"out_shopping_w_2"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "住宿", "out_wuye_1",
					"out_wuye_w_1"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "团费", "out_renqin_6",
					"out_renqin_w_6"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "火车票",
					"out_traffics_2", "out_traffics_w_2"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "汽车票",
					"out_traffics_1", "out_traffics_w_1"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "飞机票",
					"out_traffics_13", "out_traffics_w_13"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "船票",
					"travel_out_ship_gray", "travel_out_ship_white"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "租车",
					"out_traffics_4", "out_traffics_w_4"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "打的",
					"out_traffics_3", "out_traffics_w_3"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "过路", "out_traffics_9",
					"out_traffics_w_9"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "加油", "out_traffics_6",
					"out_traffics_w_6"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "通讯", "out_wuye_3",
					"out_wuye_w_3"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "停车", "out_traffics_5",
					"out_traffics_w_5"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "数码", "out_shopping_9",
					"out_shopping_w_9"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "日用品",
					"out_shopping_4", "out_shopping_w_4"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "门票", "out_renqin_7",
					"out_renqin_w_7"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "购物", "out_shopping_3",
					"out_shopping_w_3"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "美发", "out_shopping_6",
					"out_shopping_w_6"));
			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "服饰", "out_shopping_1",
					"out_shopping_w_1"));

			mlist.add(new TravelCategoryEntity(-1,
					1, "常用", "K歌",
					"out_entertainment_1", "out_entertainment_w_1"));

			// The only travel entry built with 1 as its first argument. As the last of thirty, it
			// gets order 29.
			mlist.add(new TravelCategoryEntity(1,
					1, "常用", "退款", "in_g_7", "in_w_7"));

			// The order value equals the list index, which fixes the saved order of these entries.
			for (int i = 0; i < mlist.size(); i++) {
				mlist.get(i).setOrder(i);
				travel_dao.insert_a_category(mlist.get(i));
			}
		}
	}

	/**
	 * Seeds the general bill categories through billDBHelper. The fifteen entries built with 1 are
	 * inserted first, with orders 0 to 14. Then eight main categories are inserted, each followed
	 * by its sub-entries built with -1, whose orders run from 0 to 61 through a separate counter.
	 * If categories already exist, the method instead issues four delAcategoryFromDb calls.
	 */
	private void init_bill_category_data() {
		// init category in database.
		List<BillCategoryEntity> billCategoryEntity_list = billDBHelper
				.getCommonCategoryList(-1);
		// Null is treated the same as empty here, the only step that guards against a null list.
		// Any other result, even a single row, sends control to the else branch.
		if (billCategoryEntity_list == null
				|| billCategoryEntity_list.size() == 0) {
			// Holds the entries built with 1 as the first argument. Unlike the DAO-based lists,
			// each of these entries takes three icon names, the middle one carrying a b marker.
			List<BillCategoryEntity> billCategoryEntitys_all = new ArrayList<BillCategoryEntity>();// 新建分类记录列表
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"工资", "in_g_1", "in_b_1", "in_w_1"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"奖金", "in_g_2", "in_b_2", "in_w_2"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"加班", "in_g_3", "in_b_3", "in_w_3"));

			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"报销", "in_g_4", "in_b_4", "in_w_4"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"兼职", "in_g_5", "in_b_5", "in_w_5"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"补助", "in_g_6", "in_b_6", "in_w_6"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"礼金", "in_g_7", "in_b_7", "in_w_7"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"股票", "in_g_8", "in_b_8", "in_w_8"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"基金", "in_g_9", "in_b_9", "in_w_9"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"投资", "in_g_10", "in_b_10", "in_w_10"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"分红", "in_g_11", "in_b_11", "in_w_11"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"利息", "in_g_12", "in_b_12", "in_w_12"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"租金", "in_g_13", "in_b_13", "in_w_13"));
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"意外", "in_g_14", "in_b_14", "in_w_14"));
			// The resource numbering in this list goes from 14 straight to 17. The in_g_15 and
			// in_g_16 names appear only in the deletions at the end of the method.
			billCategoryEntitys_all.add(new BillCategoryEntity(
					1, 1, "常用",
					"中奖", "in_g_17", "in_b_17", "in_w_17"));

			// Assigns orders 0 to 14 by position and inserts each entry. This loop finishes before
			// any main category is inserted.
			for (int i = 0; i < billCategoryEntitys_all.size(); i++) {
				billCategoryEntitys_all.get(i).setOrder(i);
				billDBHelper.insert_a_category(billCategoryEntitys_all.get(i));
			}

			// 主分类
			List<String> outFront = new ArrayList<String>();// 负责存分类名字
			List<List<BillCategoryEntity>> billCategoryEntitys = new ArrayList<List<BillCategoryEntity>>();

			// Each group below follows the same pattern: add the main category name, build its
			// sub-entries using that same name as the third argument, then add the list. The
			// second argument is 1 for some sub-entries and 0 for others.
			outFront.add("餐饮");
			List<BillCategoryEntity> food = new ArrayList<BillCategoryEntity>();
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "早餐", "out_food_1",
					"out_food_1_d", "out_food_1_w"));
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "午餐", "out_food_2",
					"out_food_2_d", "out_food_2_w"));
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "晚餐", "out_food_3",
					"out_food_3_d", "out_food_3_w"));
			food.add(new BillCategoryEntity(-1,
					0, "餐饮", "宵夜", "out_food_4",
					"out_food_4_d", "out_food_4_w"));
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "饮料", "out_food_5",
					"out_food_5_d", "out_food_5_w"));
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "水果", "out_food_6",
					"out_food_6_d", "out_food_6_w"));
			food.add(new BillCategoryEntity(-1,
					1, "餐饮", "零食", "out_food_7",
					"out_food_7_d", "out_food_7_w"));
			food.add(new BillCategoryEntity(-1,
					0, "餐饮", "烟酒茶", "out_food_8",
					"out_food_8_d", "out_food_8_w"));
			// Adding food completes index 0 of both parallel lists. The loop later inserts the
			// main category 餐饮 and then these eight entries.
			billCategoryEntitys.add(food);

			outFront.add("交通");
			List<BillCategoryEntity> traffics = new ArrayList<BillCategoryEntity>();
			traffics.add(new BillCategoryEntity(-1,
					1, "交通", "公交",
					"out_traffics_1", "out_traffics_d_1", "out_traffics_w_1"));
			traffics.add(new BillCategoryEntity(-1,
					1, "交通", "地铁",
					"out_traffics_2", "out_traffics_d_2", "out_traffics_w_2"));
			traffics.add(new BillCategoryEntity(-1,
					1, "交通", "打车",
					"out_traffics_3", "out_traffics_d_3", "out_traffics_w_3"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "租车",
					"out_traffics_4", "out_traffics_d_4", "out_traffics_w_4"));
			traffics.add(new BillCategoryEntity(-1,
					1, "交通", "停车",
					"out_traffics_5", "out_traffics_d_5", "out_traffics_w_5"));
			traffics.add(new BillCategoryEntity(-1,
					1, "交通", "加油",
					"out_traffics_6", "out_traffics_d_6", "out_traffics_w_6"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "罚款",
					"out_traffics_7", "out_traffics_d_7", "out_traffics_w_7"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "赔偿",
					"out_traffics_8", "out_traffics_d_8", "out_traffics_w_8"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "路桥",
					"out_traffics_9", "out_traffics_d_9", "out_traffics_w_9"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "维修",
					"out_traffics_10", "out_traffics_d_10", "out_traffics_w_10"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "车险",
					"out_traffics_11", "out_traffics_d_11", "out_traffics_w_11"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "火车",
					"out_traffics_12", "out_traffics_d_12", "out_traffics_w_12"));
			traffics.add(new BillCategoryEntity(-1,
					0, "交通", "飞机",
					"out_traffics_13", "out_traffics_d_13", "out_traffics_w_13"));
			billCategoryEntitys.add(traffics);

			outFront.add("购物");
			List<BillCategoryEntity> shopping = new ArrayList<BillCategoryEntity>();
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "服饰", "out_shopping_1",
					"out_shopping_d_1", "out_shopping_w_1"));
			shopping.add(new BillCategoryEntity(-1,
					1, "购物", "超市", "out_shopping_2",
					"out_shopping_d_2", "out_shopping_w_2"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "网购", "out_shopping_3",
					"out_shopping_d_3", "out_shopping_w_3"));
			shopping.add(new BillCategoryEntity(-1,
					1, "购物", "日用", "out_shopping_4",
					"out_shopping_d_4", "out_shopping_w_4"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "美容", "out_shopping_5",
					"out_shopping_d_5", "out_shopping_w_5"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "美发", "out_shopping_6",
					"out_shopping_d_6", "out_shopping_w_6"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "宠物",
					"out_shopping_7", "out_shopping_d_7", "out_shopping_w_7"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "首饰",
					"out_shopping_8", "out_shopping_d_8", "out_shopping_w_8"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "数码",
					"out_shopping_9", "out_shopping_d_9", "out_shopping_w_9"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "书报",
					"out_shopping_10", "out_shopping_d_10",
					"out_shopping_w_10"));
			shopping.add(new BillCategoryEntity(-1,
					0, "购物", "家电",
					"out_shopping_11", "out_shopping_d_11",
					"out_shopping_w_11"));
			billCategoryEntitys.add(shopping);

			outFront.add("物业");
			List<BillCategoryEntity> property = new ArrayList<BillCategoryEntity>();
			property.add(new BillCategoryEntity(-1,
					0, "物业", "房租", "out_wuye_1",
					"out_wuye_d_1", "out_wuye_w_1"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "水电气", "out_wuye_2",
					"out_wuye_d_2", "out_wuye_w_2"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "通讯", "out_wuye_3",
					"out_wuye_d_3", "out_wuye_w_3"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "网费", "out_wuye_4",
					"out_wuye_d_4", "out_wuye_w_4"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "物管", "out_wuye_5",
					"out_wuye_d_5", "out_wuye_w_5"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "装修", "out_wuye_6",
					"out_wuye_d_6", "out_wuye_w_6"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "租金", "out_wuye_7",
					"out_wuye_d_7", "out_wuye_w_7"));
			property.add(new BillCategoryEntity(-1,
					0, "物业", "按揭", "out_wuye_8",
					"out_wuye_d_8", "out_wuye_w_8"));
			billCategoryEntitys.add(property);

			outFront.add("娱乐");
			List<BillCategoryEntity> entertainment = new ArrayList<BillCategoryEntity>();
			entertainment.add(new BillCategoryEntity(-1,
					1, "娱乐", "娱乐",
					"out_entertainment_1", "out_entertainment_d_1",
					"out_entertainment_w_1"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "电影",
					"out_entertainment_2", "out_entertainment_d_2",
					"out_entertainment_w_2"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "棋牌",
					"out_entertainment_3", "out_entertainment_d_3",
					"out_entertainment_w_3"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "游戏",
					"out_entertainment_4", "out_entertainment_d_4",
					"out_entertainment_w_4"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "聚会",
					"out_entertainment_5", "out_entertainment_d_5",
					"out_entertainment_w_5"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "健身",
					"out_entertainment_6", "out_entertainment_d_6",
					"out_entertainment_w_6"));
			entertainment.add(new BillCategoryEntity(-1,
					0, "娱乐", "游泳",
					"out_entertainment_7", "out_entertainment_d_7",
					"out_entertainment_w_7"));
			billCategoryEntitys.add(entertainment);

			outFront.add("医教");
			List<BillCategoryEntity> yijiao = new ArrayList<BillCategoryEntity>();
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "药品", "out_yijiao_1",
					"out_yijiao_d_1", "out_yijiao_w_1"));
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "医疗", "out_yijiao_2",
					"out_yijiao_d_2", "out_yijiao_w_2"));
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "保健", "out_yijiao_3",
					"out_yijiao_d_3", "out_yijiao_w_3"));
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "保险", "out_yijiao_4",
					"out_yijiao_d_4", "out_yijiao_w_4"));
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "教育", "out_yijiao_5",
					"out_yijiao_d_5", "out_yijiao_w_5"));
			yijiao.add(new BillCategoryEntity(-1,
					0, "医教", "培训", "out_yijiao_6",
					"out_yijiao_d_6", "out_yijiao_w_6"));
			billCategoryEntitys.add(yijiao);

			outFront.add("投资");
			List<BillCategoryEntity> investment = new ArrayList<BillCategoryEntity>();
			investment.add(new BillCategoryEntity(-1,
					0, "投资", "股票",
					"out_invest_1", "out_invest_d_1", "out_invest_w_1"));
			investment.add(new BillCategoryEntity(-1,
					0, "投资", "基金",
					"out_invest_2", "out_invest_d_2", "out_invest_w_2"));
			investment.add(new BillCategoryEntity(-1,
					0, "投资", "投资",
					"out_invest_3", "out_invest_d_3", "out_invest_w_3"));
			billCategoryEntitys.add(investment);

			outFront.add("人情");
			List<BillCategoryEntity> renqin = new ArrayList<BillCategoryEntity>();
			// The resource suffixes in this group are 1, 2, 3, 4, 5 and 8. Suffixes 6 and 7 appear
			// only in the two deletions in the else branch.
			renqin.add(new BillCategoryEntity(-1,
					1, "人情", "送礼",
					"out_renqin_1", "out_renqin_d_1", "out_renqin_w_1"));
			renqin.add(new BillCategoryEntity(-1,
					0, "人情", "赠予", "out_renqin_2",
					"out_renqin_d_2", "out_renqin_w_2"));
			renqin.add(new BillCategoryEntity(-1,
					1, "人情", "请客", "out_renqin_3",
					"out_renqin_d_3", "out_renqin_w_3"));
			renqin.add(new BillCategoryEntity(-1,
					0, "人情", "孝敬", "out_renqin_4",
					"out_renqin_d_4", "out_renqin_w_4"));
			renqin.add(new BillCategoryEntity(-1,
					0, "人情", "慈善", "out_renqin_5",
					"out_renqin_d_5", "out_renqin_w_5"));
			renqin.add(new BillCategoryEntity(-1,
					0, "人情", "丢失", "out_renqin_8",
					"out_renqin_d_8", "out_renqin_w_8"));
			billCategoryEntitys.add(renqin);

			// Running offset across all groups, starting at 0 rather than continuing from the
			// fifteen entries above. The two sets of entries therefore have overlapping order
			// values.
			int count = 0;
			// For each group j, the main category row is inserted first and then its entries.
			// Worked through: food has 8 entries (orders 0 to 7), traffic 13 (8 to 20), shopping
			// 11 (21 to 31), property 8 (32 to 39), entertainment 7 (40 to 46), medical and
			// education 6 (47 to 52), investment 3 (53 to 55), and favours 6 (56 to 61).
			for (int j = 0; j < outFront.size(); j++) {
				List<BillCategoryEntity> entitys = billCategoryEntitys.get(j);
				// Each main category is created from its outFront name together with the constants
				// 0 and -1. It is inserted before its entries, so it exists in the database by the
				// time they are written.
				billDBHelper.insert_a_main_category(new BillMainCategoryEntity(
						outFront.get(j), 0, -1)); // 主分类表

				for (int i = 0; i < entitys.size(); i++) {
					// count + i makes the order values continuous across groups. For example, the
					// first traffic entry gets 8 + 0 = 8 because the food group contributed eight
					// entries.
					entitys.get(i).setOrder(count + i);
					billDBHelper.insert_a_category(entitys.get(i));
				}
				// Advanced after the inner loop, so the next group starts right after the last
				// order value used. With shopping's 11 entries, count goes from 21 to 32.
				count += entitys.size();
			}
		} else {
			// This branch runs whenever at least one category is already present, on every
			// execution of the task. It hands delAcategoryFromDb four entities whose names are not
			// in either seed list above, so this method never inserts these four.
			billDBHelper
					.delAcategoryFromDb(new BillCategoryEntity(
							-1, 0,
							"人情", "借出", "out_renqin_6", "out_renqin_d_6",
							"out_renqin_w_6"));
			billDBHelper
					.delAcategoryFromDb(new BillCategoryEntity(
							-1, 0,
							"人情", "还债", "out_renqin_7", "out_renqin_d_7",
							"out_renqin_w_7"));
			// The remaining two deletions are built with 1 as the first argument and 常用 as the
			// group name, the same form as the fifteen entries seeded first in this method.
			billDBHelper.delAcategoryFromDb(new BillCategoryEntity(
					1, 1, "常用",
					"借入", "in_g_15", "in_b_15", "in_w_15"));
			billDBHelper.delAcategoryFromDb(new BillCategoryEntity(
					1, 1, "常用",
					"收债", "in_g_16", "in_b_16", "in_w_16"));

		}
	}
}
