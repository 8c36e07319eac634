/*
 * Article record read by Gson. Its id comes from info_id, and its create time is trimmed to a
 * short month-day form.
 */
package com.my.shop.article;

public class Article {
	/**
		"title":"标题",
		"subtitle":"副标题",
		"label":"国家,产品(多个,逗号分隔)",
		"author_id":"作者id",
		"author_name":"作者名称",
		"author_icon":"作者头像URL",
		"info_type":"信息类型：picture_one无图/picture_three三图/picture_single大图/big_video视频",
		"cover":"封面图片使用 (多个 用分号;隔开)",
		"like_count":"点赞量",
		"read_count":"阅读量",
		"comment_count":"评论量",
		"info_id":"信息id",
		"create_time":"创建时间"
	 */
	private String id;//"ID",
	private String title;
	private String subtitle;
	private String label;
	private String author_id;
	public String author_icon;
	public String author_name;
	private String info_type;
	private String cover;
	private int like_count;
	private int read_count;
	private int comment_count;
	public String info_id;
	private String file_path;
	private String icon;
	private String create_time;
	private String update_time;
	private int is_del;

	public String getId(){
		return info_id;
	}

	/**
	 * Keeps characters 5 to 9 and stores them back, so yyyy-MM-dd hh:mm becomes MM-dd. That result
	 * has length 5, so later calls leave it alone.
	 */
	public String getCreate_time() {
		if(create_time.length()>5){
			create_time = create_time.substring(5,10);
		}
		return create_time;
	}
}
