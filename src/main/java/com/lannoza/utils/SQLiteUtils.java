/*
 * A single shared SQLiteOpenHelper is kept over center.db in the app's files directory, and it
 * serves user profiles, diagnosis history and read-only lookups of symptoms, diseases, judge
 * questions, mottos and city codes. Each query or update method opens the database through the
 * helper and keeps the handle in the shared db field. It then reads cursor rows into Person,
 * History, UserInfo, arrays or lists, and closes the database before returning. Icons are stored
 * as PNG blobs and decoded back with BitmapFactory. getQuestions and getSymptomIDs read the
 * symptoms held in LCalabashApp.checkedSymptom, and getQuestions also fills
 * LCalabashApp.questionMapping.
 */
package com.lannoza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lannoza.LCalabashApp;
import com.lannoza.base.History;
import com.lannoza.base.Person;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils {
	/**
	 * Creates the schema on first open and hands out database handles; it is set once in the
	 * constructor.
	 */
	SQLiteOpenHelper mOpenHelper = null;
	/**
	 * Created lazily by getInstance and then reused for the rest of the process.
	 */
	private static SQLiteUtils instance = null;
	/**
	 * Holds the handle from the most recent open. getQuery sets it, and its callers close it after
	 * reading the cursor, so those two steps must run one after the other on this instance.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private SQLiteUtils(Context context){
		this.mOpenHelper = new DatabaseHelper(context);		
	}
	
	/**
	 * When an instance already exists the context argument is ignored, so only the first caller's
	 * context reaches DatabaseHelper.
	 */
	public static SQLiteUtils getInstance(Context context){
		if(instance==null){
			instance = new SQLiteUtils(context);
		}
		return instance;
	}
	
	/**
	 * 查询数据库数据
	 * @return 查询结果游标,需进行遍历才能最终得到结果
	 */
	private Cursor getQuery(String tb_name,String[] projectionIn, String selection, String[] selectionArgs,
			String groupBy, String having, String sort){
		// The database is left open because the returned cursor still reads from it; every caller
		// closes the cursor and then db.
		db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(tb_name, projectionIn, selection, selectionArgs, groupBy, having, sort);
		return cursor;
	}
	
	/**
	 * 插入数据库数据
	 */
	private int insertInfo(String tb_name,ContentValues values){
		db = mOpenHelper.getWritableDatabase();
		// insert returns the new rowid, or -1 when the insert fails, and the value is narrowed to
		// int for callers.
		int id = (int)db.insert(tb_name, null, values);
		db.close();
		return id;
	}
	
	/**
	 * 更新数据库数据
	 */
	private int updateInfo(String tb_name,ContentValues values,String whereClause, String[] whereArgs){
		db = mOpenHelper.getWritableDatabase();
		// Returns the count of changed rows, which is 0 when the where clause matches nothing.
		int rows = db.update(tb_name, values, whereClause, whereArgs);
		db.close();
		return rows;
	}
	
	/**
	 * 向数据库插入用户信息
	 * @param info  Person对象
	 * @return int  user_id，新插入的用户的ID值，若出错则为-1
	 */ 
	public int insertUser(Person info){
		// The keys mirror TB_User's columns in onCreate; id is left out so AUTOINCREMENT assigns
		// it.
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		Bitmap icon = info.getIcon();
		// A null icon is stored as SQL NULL, and the read methods turn that back into a null
		// Bitmap.
		values.put("icon", Bitmap2Bytes(icon));
		// The Boolean is stored by SQLite as 1 or 0, and readers compare that number.
		values.put("gender", info.isGender());
		values.put("location", info.getProvince());
		values.put("birthday", info.getBirthday());
		values.put("height", info.getHeight());
		values.put("weight", info.getWeight());
		return insertInfo(DatabaseHelper.TB_User, values);
	}

	/**
	 * 查询所有用户资料
	 * @return List<Person> 用户列表，无用户时为null
	 */
	public List<Person> getPersons(){
		db = mOpenHelper.getWritableDatabase();
		// The explicit column list fixes the positions read below: 0 id, 1 name, 2 icon, 3 gender,
		// 4 location, 5 birthday, 6 height, 7 weight. group by name collapses profiles that share
		// a name into one row, so two users named the same yield one Person.
		String sql  = "select id,name,icon,gender,location,birthday,height,weight from "+DatabaseHelper.TB_User+" group by name";
		Cursor cursor = db.rawQuery(sql,null);
		// Stays null when the table is empty, unlike searchUsers, which returns an empty list.
		List<Person> list = null;
		Person item = null;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				list = new ArrayList<Person>();
				do{
					byte[] img_bt = cursor.getBlob(2);
					Bitmap img = null;
					if(img_bt!=null){
						img = BitmapFactory.decodeByteArray(img_bt, 0, img_bt.length);
					}
					// The arguments follow the Person constructor rather than column order:
					// birthday(5), height(6), weight(7), location(4), then gender, which is true
					// only when the stored value equals 1.
					item = new Person(cursor.getInt(0),cursor.getString(1),img,cursor.getString(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(4),cursor.getInt(3)==1);
					list.add(item);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return list;
	}
	
	/**
	 * 图片转成byte数组
	 * @param bm 图片对象
	 * @return byte[] 返回byte数组
	 */
	private byte[] Bitmap2Bytes(Bitmap bm){
		if(bm==null){
			return null;
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 does not change the output; the whole
			// bitmap is re-encoded on every insert or update.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = baos.toByteArray();
			return bytes;
		}
	}
	/**
	 * 向数据库插入历史记录
	 * @param info  History对象
	 * @return int  新插入的记录的ID值，若出错则为-1
	 */
	public int insertHistory(History info){
		ContentValues values = new ContentValues();
		// user_id ties the record to TB_User.id, and both the join in searchAllUserByHistory and
		// the deletes in delUserInfo match on it.
		values.put("user_id", info.getuId());
		values.put("date", info.getDate());
		// flag marks the record as part of the quick diagnosis list. addFav sets it to 1 and
		// delUserInfo(id, true) sets it back to 0.
		values.put("flag", info.isFlag());
		values.put("info", info.getInfo());
		return insertInfo(DatabaseHelper.TB_History, values);
	}
	/**
	 * 将某条记录加入快速诊病列表
	 * @param int historyID 
	 */
	public void addFav(int historyID){
		db = mOpenHelper.getWritableDatabase();
		// execSQL reports no row count, so an unknown id silently changes nothing.
		String sql = "update "+DatabaseHelper.TB_History+" set flag=1 where id=?";
		db.execSQL(sql,new String[]{String.valueOf(historyID)});
		db.close();
	}
	/**
	 * 取得所有用户简要资料
	 * @return List<UserInfo> 用户列表
	 */
	public List<UserInfo> searchUsers(){
		// A null projection returns every column in create order, which UserInfo(Cursor) reads by
		// position. Sorting by id keeps the order in which users were created.
		Cursor cursor = getQuery(DatabaseHelper.TB_User, null, null, null, null, null, "id");
		List<UserInfo> list = new ArrayList<UserInfo>();
		// On a fresh cursor the first moveToNext lands on row one, so an empty table yields an
		// empty list.
		while(cursor.moveToNext()){
			//取值并组成对象装入数组
			UserInfo info = new UserInfo(cursor);
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 取得某一用户的详细信息
	 * @param int user_id 
	 * @return Person 
	 */
	public Person searchUserInfo(int id){
		// id is the primary key, so at most one row matches; with no match info stays null and
		// null is returned.
		Cursor cursor = getQuery(DatabaseHelper.TB_User, null, "id="+id, null, null, null, "id");
		Person info = null;
		while(cursor.moveToNext()){
			int personId = cursor.getInt(0);
			String name = cursor.getString(1);
			byte[] iconByte = cursor.getBlob(2);
			Bitmap icon = null;
			if(iconByte!=null){
				icon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
			}
			// Any positive stored value counts as male/true here, whereas getPersons requires
			// exactly 1.
			boolean gender = cursor.getInt(3)>0?true:false;
			String province = cursor.getString(4);
			String birthday = cursor.getString(5);
			int height = cursor.getInt(6);
			int weight = cursor.getInt(7);
			info = new Person(personId,name,icon,birthday,height,weight,province,gender);
		}
		cursor.close();
		db.close();
		return info;
	}
	
	/**
	 * 使用用户名判断用户信息是否存在
	 * @param String name 
	 * @return boolean 存在user对应用户返回true，否则返回false
	 */
	public boolean searchUserisExist(String name){
		Cursor cursor = getQuery(DatabaseHelper.TB_User, null, "name=?", new String[]{name}, null, null, null);
		// moveToFirst is false on an empty cursor, so existence is decided without reading any
		// column.
		boolean isExist = cursor.moveToFirst();
		Log.e("tag", "isExist=="+isExist);
		cursor.close();
		db.close();
		return isExist;
	}
	/**
	 * 获得某一用户快速诊病列表中的或全部历史记录
	 * @param int user_id 
	 * @param boolean flag 为true时只取快速诊病列表中的记录，否则取全部记录
	 * @return ArrayList<History> 历史记录队列
	 */
	public ArrayList<History> searchOneHistory(int user_id,boolean flag){
		Cursor cursor;
		// When flag is true, only the user's quick diagnosis records are returned. No sort is
		// given, so row order is whatever SQLite yields.
		if(flag){
			cursor = getQuery(DatabaseHelper.TB_History, null, "flag = 1 and user_id = "+user_id, null, null, null, null);
		}else{
			cursor = getQuery(DatabaseHelper.TB_History, null, "user_id = "+user_id, null, null, null, null);
		}
		ArrayList<History>list = new ArrayList<History>();
		while(cursor.moveToNext()){
			//取值并组成对象装入数组
			int id = cursor.getInt(0);
			int uId = cursor.getInt(1);
			String date = cursor.getString(2);
			boolean obFlag = cursor.getInt(3)>0?true:false;
			String info = cursor.getString(4);
			History obj = new History(id, uId, date, obFlag, info);
			list.add(obj);					
		}
		cursor.close();
		db.close();
		return list;
	}	
	/**
	 * 获得有历史记录的所有用户信息
	 * @param boolean flag 为true时只算快速诊病列表中的记录，否则算全部记录
	 * @return ArrayList<Person> 用户列表
	 */

	public ArrayList<Person> searchAllUserByHistory(boolean booleanFlag){		  
		db = mOpenHelper.getReadableDatabase();
		ArrayList<Person> result = new ArrayList<Person>();
		// Without the filter, the where clause is only the join condition. With it, the clause
		// becomes "TB_History.flag = 1 and TB_User.id = TB_History.user_id".
		String strFlag = "";
		if (booleanFlag){
			strFlag = DatabaseHelper.TB_History+".flag = 1 and ";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		sb.append(DatabaseHelper.TB_User);
		sb.append(".* from ");
		sb.append(DatabaseHelper.TB_User);
		sb.append(", ");
		sb.append(DatabaseHelper.TB_History);
		sb.append(" where ");
		sb.append(strFlag);
		sb.append(DatabaseHelper.TB_User);
		sb.append(".id = ");			
		sb.append(DatabaseHelper.TB_History);
		sb.append(".user_id");
		// The join gives one row per history record. Grouping by user id folds these into one row
		// per user, so a user with five matching records appears once and a user with none does
		// not appear.
		sb.append(" group by ");	
		sb.append(DatabaseHelper.TB_User);
		sb.append(".id");
		
		
		String sql  = sb.toString();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					// Columns are looked up by name because the query selects TB_User.* instead of
					// a fixed list.
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					byte[] iconByte = cursor.getBlob(cursor.getColumnIndex("icon"));
					boolean gender = cursor.getInt(cursor.getColumnIndex("gender"))>0?true:false;
					String province = cursor.getString(cursor.getColumnIndex("location"));
					String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
					int height = cursor.getInt(cursor.getColumnIndex("height"));
					int weight = cursor.getInt(cursor.getColumnIndex("weight"));
					Bitmap icon = null;
					if(iconByte!=null){
						icon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
					}
					Person person = new Person(id,name,icon,birthday,height,weight,province,gender);								
					result.add(person);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return result;
	}
	/**
	 * 更新用户信息
	 * @param Person 
	 * @return int 
	 */
	public int updateUserInfo(int id,Person info){
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		Bitmap icon = info.getIcon();
		// Every column is overwritten, so a Person without an icon clears the stored icon.
		values.put("icon", Bitmap2Bytes(icon));
		values.put("gender", info.isGender());
		values.put("location", info.getProvince());
		values.put("birthday", info.getBirthday());
		values.put("height", info.getHeight());
		values.put("weight", info.getWeight());
		// Returns 1 when the id exists and 0 otherwise.
		return updateInfo(DatabaseHelper.TB_User, values,"id="+id,null);
	}

	/**
	 * 初始化数据库
	 */
	public void addDatas(String[] sql){
		db = mOpenHelper.getWritableDatabase();
		// Each array entry runs as its own execSQL in order, with no enclosing transaction. A
		// statement that fails throws and leaves the earlier ones applied.
		for(int i = 0,len = sql.length;i < len; ++i){
			db.execSQL(sql[i]);
		}
		db.close();
	}
		
	/**
	 * 获得常见症状
	 * @return String[]
	 */
	public String[] getCommon(){
		db = mOpenHelper.getReadableDatabase();
		// Rows with flag 1 are the common symptoms; TB_Symptom.flag defaults to 0.
		Cursor cursor = db.rawQuery("select name from TB_Symptom where flag='1'",null);
		String[] result = new String[0];
        if(cursor!=null && cursor.moveToFirst())
        {
                // The count is known once moveToFirst succeeds, so the array is sized exactly and
                // filled in cursor order. With no rows, the empty array created above is returned.
                int len = cursor.getCount();
                if(len>0){
                	result = new String[len];
                	int i=0;
                	do
                	{
                		result[i++]=cursor.getString(0);
                	}while(cursor.moveToNext());
                }
                cursor.close();
        }
        db.close();
		return result;
	}
	/**
	 * 获得症状
	 * @param part 部位名称
	 * @return String[]
	 */
	public String[] getSymptom(String part){
		db = mOpenHelper.getReadableDatabase();
		// The subquery picks the TB_Part row with this name whose pid is not -1, and the outer
		// query takes the symptoms whose pid equals its id. If several parts match, "=" uses the
		// first row the subquery returns.
		Cursor cursor = db.rawQuery("select name from TB_Symptom where pid =(select id from TB_Part where name=? and pid <> -1)",new String[]{part});
		String[] result = new String[0];
        if(cursor!=null && cursor.moveToFirst())
        {
                int len = cursor.getCount();
                if(len>0){
                	result = new String[len];
                	int i = 0;
                	do
                	{
                		result[i++]=cursor.getString(0);
                	}while(cursor.moveToNext());
                }
                cursor.close();
        }
        db.close();
		return result;
	}
	/**
	 * 模糊搜索
	 * @param s 搜索字符串，flag 是否搜索症状表
	 * @return String[]
	 */
	public String[] search(String s,boolean flag){
		String sql;
		db = mOpenHelper.getReadableDatabase();
		if(flag){
			sql = "select name from TB_Symptom where name like ? ";
		}else{
			sql = "select name from TB_Disease where name like ? ";
		}
		// The term is bound with % on both sides, so "head" matches any name containing it; % or _
		// typed by the user also act as wildcards.
		Cursor cursor = db.rawQuery(sql,new String[]{"%"+s+"%"});
		String[] result = new String[0];
        if(cursor!=null && cursor.moveToFirst())
        {
                int len = cursor.getCount();
                if(len>0){
                	result = new String[len];
                	int i = 0;
                	do
                	{
                		result[i++]=cursor.getString(0);
                	}while(cursor.moveToNext());
                }
                cursor.close();
        }
        db.close();
		return result;
	}
	/**
	 * 获得疾病常见
	 * @return String[]
	 */
	public String[] getGenDisease(){
		db = mOpenHelper.getReadableDatabase();
		// ord gives the display ranking.
		Cursor cursor = db.rawQuery("select name from TB_Disease order by ord",null);
		String[] result = new String[0];
        if(cursor!=null && cursor.moveToFirst())
        {
                int len = cursor.getCount();
                if(len>0){
                	result = new String[len];
                	int i = 0;
                	do
                	{
                		result[i++]=cursor.getString(0);
                	}while(cursor.moveToNext());
                }
                cursor.close();
        }
        db.close();
		return result;
	}
	/**
	 * 获得按拼音首字母分组的疾病
	 * @param spell 用于存放首字母的队列
	 * @return List<List<String>> 每个首字母对应的疾病名称
	 */
	public List<List<String>> getSpellDisease(List<String> spell){
		db = mOpenHelper.getReadableDatabase();
		List<List<String>> disease = new ArrayList<List<String>>();
		// spell gains one letter per outer row, and disease gains one list for it, so spell.get(i)
		// labels disease.get(i). Letters come in sorted order.
		Cursor cursor = db.rawQuery("select distinct letter from TB_Disease order by letter",null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					String s = cursor.getString(0);
					spell.add(s);
					// The inner cursor runs on the same open database while the outer one is still
					// open; both are closed before db.close.
					Cursor cursor_sec = db.rawQuery("select name from TB_Disease where letter=? order by ord ",new String[]{s});
					if(cursor_sec!=null){
						ArrayList<String> disease_item = new ArrayList<String>();
						if(cursor_sec.moveToFirst()){
							do{
								disease_item.add(cursor_sec.getString(0));
							}while(cursor_sec.moveToNext());
						}
						cursor_sec.close();
						disease.add(disease_item);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return disease;
	}
	/**
	 * 获得判病题目
	 * @param List<String> name
	 * @return MapHelper 生成带有题目-答案对映射关系的对象，用于存储
	 */
	public MapHelper getQuestions(ArrayList<String> name){
		db = mOpenHelper.getReadableDatabase();
		// The placeholders come from LCalabashApp.checkedSymptom, not from the name argument. Each
		// entry's "name" value becomes one bound argument, so three symptoms yield "in (?,?,?)"
		// with the args in the same order.
		int len = LCalabashApp.checkedSymptom.size();
		MapHelper mhelper = new MapHelper();
		StringBuffer sb = new StringBuffer();
		String[] args = new String[len];
		for(int i=0;i<len;i++){
			sb.append("?,");
			args[i] = LCalabashApp.checkedSymptom.get(i).get("name").toString();
		}
		// With no checked symptoms nothing is appended, the query is skipped and an empty
		// MapHelper is returned.
		if(sb.length()!=0){
			// substring drops the trailing comma left by the loop.
			String sql = "select question,name,result from TB_Judge where name in ("+sb.substring(0, sb.length()-1)+")";
			System.out.println("sql="+sql);
			Cursor cursor = db.rawQuery(sql,args);
	        if(cursor!=null)
			{
	        	if(cursor.moveToFirst()){
	        		do{
					    String str = cursor.getString(0);
					    // Each question goes into the helper with its symptom name, and into
					    // LCalabashApp.questionMapping with its result.
					    mhelper.putData(str,cursor.getString(1));
					    LCalabashApp.questionMapping.put(str, cursor.getString(2));
	        		}while(cursor.moveToNext());
		        }
				cursor.close();
			}
		}        
		db.close();
        return mhelper;
	}
	/**
	 * 获得按科目分组的疾病
	 * @param List<String> subject 用于存放科目名称的队列
	 * @return 每个科目对应的疾病名称
	 */
	public List<List<String>> getSubjectDisease(List<String> subject){
		db = mOpenHelper.getReadableDatabase();
		List<List<String>> disease = new ArrayList<List<String>>();
		// This uses the same pairing as getSpellDisease: subject.get(i) names the diseases in the
		// i-th list, linked through TB_Disease.sid = TB_Subject.id.
		Cursor cursor = db.rawQuery("select id,name from TB_Subject",null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					int id = cursor.getInt(0);
					String s = cursor.getString(1);
					subject.add(s);
					String sql = "select name from TB_Disease where sid="+id+" order by ord";
					Cursor cursor_sec = db.rawQuery(sql,null);
					if(cursor_sec!=null){
						ArrayList<String> disease_item = new ArrayList<String>();
						if(cursor_sec.moveToFirst()){
							do{
								disease_item.add(cursor_sec.getString(0));
							}while(cursor_sec.moveToNext());
						}
						cursor_sec.close();
						disease.add(disease_item);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return disease;
	}
	/**
	 * 将症状名称映射成编号
	 * @return int[] 症状ID
	 */
	public int[] getSymptomIDs(){
		db = mOpenHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		int len = LCalabashApp.checkedSymptom.size();
		String[] args = new String[len];
		for(int i=0;i<len;i++){
			sb.append("?,");
			args[i] = LCalabashApp.checkedSymptom.get(i).get("name").toString();
		}
		// Stays null, not an empty array, when no symptoms are checked or none of the names exists
		// in TB_Symptom.
		int[] ids = null;
		if(sb.length()!=0){
			String sql = "select id from TB_Symptom where name in ("+sb.substring(0, sb.length()-1)+")";
			System.out.println("sql="+sql);
			Cursor cursor = db.rawQuery(sql,args);
	        if(cursor!=null)
			{
				if(cursor.moveToFirst()){
					int i=0;
					// The length equals the number of matched rows, which is smaller than
					// checkedSymptom when a name has no row. Ids follow row order, not the order
					// of checkedSymptom.
					ids = new int[cursor.getCount()];
					do{								    
					    ids[i++]=cursor.getInt(0);
					}while(cursor.moveToNext());
		        }
				cursor.close();
			}
		}        
		db.close();
        return ids;
	}
	/**
	 * 取得对应的格言
	 * @param index 索引，从0开始
	 * @return 格言名称和详细内容
	 */
	public ArrayList<String> getMotto(int index){
		db = mOpenHelper.getReadableDatabase();
		ArrayList<String> mottoList =  new ArrayList<String>();
		// The zero-based index maps to a one-based id, so index 0 reads id 1. The list holds the
		// name, then the detail, or is empty when that id has no row.
		Cursor cursor = db.rawQuery("select name,detail from TB_Motto where id=?",new String[]{String.valueOf(index+1)});
        if(cursor!=null)
		{
			if(cursor.moveToFirst()){
				mottoList.add(cursor.getString(0));
				mottoList.add(cursor.getString(1));
	        }
			cursor.close();
		}
		db.close();
		return mottoList;
	}
	/**
	 * 删除用户记录或用户信息
	 * @param int user_id, boolean flag 为true时只将该用户的记录移出快速诊病列表，否则删除用户及其全部记录
	 */
	public void delUserInfo(int id,boolean flag){
		db = mOpenHelper.getReadableDatabase();
		String sql;
		// When flag is true, the records stay and only leave the quick list. Otherwise the history
		// is deleted first and then the user row.
		if(flag){
			sql = "update "+DatabaseHelper.TB_History+" set flag=0 where user_id=?";
			db.execSQL(sql,new String[]{String.valueOf(id)});
		}else{
			sql = "delete from "+DatabaseHelper.TB_History+" where user_id=?";
			db.execSQL(sql,new String[]{String.valueOf(id)});
			sql = "delete from "+DatabaseHelper.TB_User+" where id=?";
			db.execSQL(sql,new String[]{String.valueOf(id)});
		}
		db.close();
		
	}
	/**
	 * 取得城市对应代号
	 * @param String name
	 * @return String code
	 */
	public String getCityCode(String name){
		db = mOpenHelper.getReadableDatabase();
		String s = null;
		Cursor cursor = db.rawQuery("select code from "+DatabaseHelper.TB_City+" where name=?",new String[]{name});
        if(cursor!=null)
		{
			if(cursor.moveToFirst()){
					// Each row overwrites s, so when several cities share a name the last row's
					// code wins. null is returned when none match.
					do{
					    s = cursor.getString(0);
					}while(cursor.moveToNext());
		        }
				cursor.close();
			}
			db.close();
		return s;
	}
	/**
	 * Creates the schema; its table name constants are also used by the outer class to build query
	 * text.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file.
		 */
		private final static int VERSION = 1;	
		//映射档名
		private static final String TB_User = "TB_User";
		private static final String TB_History = "TB_History";
		private static final String TB_Part = "TB_Part";
		private static final String TB_Disease = "TB_Disease";
		private static final String TB_Subject = "TB_Subject";
		private static final String TB_Symptom = "TB_Symptom";
		private static final String TB_Judge = "TB_Judge";
		private static final String TB_City = "TB_City";
		
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}
		
		public DatabaseHelper(Context context) {
			// getFileStreamPath gives an absolute path, so the database lives as center.db under
			// the app's files directory instead of the default databases directory.
			this(context, context.getFileStreamPath("center.db").getAbsolutePath(), VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql_user = new StringBuffer("CREATE TABLE ");
			sql_user.append(TB_User);
			sql_user.append("(id INTEGER PRIMARY KEY AUtOINCREMENT NOT NULL, name STRING, icon BLOB, gender BOOLEAN, location STRING, birthday STRING, height INTEGER, weight INTEGER)");
			StringBuffer sql_history = new StringBuffer("CREATE TABLE ");
			sql_history.append(TB_History);
			sql_history.append("(id INTEGER PRIMARY KEY AUtOINCREMENT NOT NULL, user_id INTEGER, date STRING, flag BOOLEAN, info STRING)");
			db.execSQL(sql_user.toString()); 
			db.execSQL(sql_history.toString());
			StringBuffer sql_disease = new StringBuffer("CREATE TABLE ");
			sql_disease.append(TB_Disease);
			sql_disease.append("(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , sid INTEGER, name VARCHAR, ord INTEGER, letter VARCHAR)");
			StringBuffer sql_part = new StringBuffer("CREATE TABLE ");
			sql_part.append(TB_Part);
			sql_part.append("(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , pid INTEGER, name VARCHAR)");
			StringBuffer sql_subject = new StringBuffer("CREATE TABLE ");
			sql_subject.append(TB_Subject);
			sql_subject.append("(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , name VARCHAR)");
			StringBuffer sql_symptom = new StringBuffer("CREATE TABLE ");
			sql_symptom.append(TB_Symptom);
			// Unlike the other tables, the id here has no AUTOINCREMENT, so ids come from the
			// inserted data or the plain rowid.
			sql_symptom.append("(id INTEGER PRIMARY KEY NOT NULL , pid INTEGER, name VARCHAR, flag BOOL DEFAULT 0)");
			StringBuffer sql_judge = new StringBuffer("CREATE TABLE ");
			sql_judge.append(TB_Judge);
			sql_judge.append("(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , name VARCHAR, question VARCHAR, result VARCHAR)");
			db.execSQL(sql_disease.toString());
			db.execSQL(sql_part.toString());
			db.execSQL(sql_subject.toString());
			db.execSQL(sql_symptom.toString());
			db.execSQL(sql_judge.toString());			   
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping these two tables discards all stored users and history.
			db.execSQL("DROP TABLE IF EXISTS "+TB_User);
			db.execSQL("DROP TABLE IF EXISTS "+TB_History);
			onCreate(db);
		}
	}
	
}
