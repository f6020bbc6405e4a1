package com.solralix.venus.db.entity;

/**
 * Reward, report and verification notice row on top of DBData's COMMON_SQL columns.
 */
public class DBRewardMessage extends DBData{

	/**
     * 存储奖励相关的数据表
     */
	public static final String TABLE_DBREWARD_MESSAGE="db_reward_message";
	/**
	 * The Java name says reward type, but the column is "sys_msg_type", the same name used by
	 * DBSystemMessage.
	 */
	public static final String COLUMN_REWARD_TYPE="sys_msg_type";
	public static final String COLUMN_TYPE="type";
	public static final String COLUMN_FASHION_VALUE="fashion_value";
	public static final String COLUMN_COIN_VALUE="coin_value";
	public static final String COLUMN_ANSWER="answer";
	public static final String COLUMN_MYANSWER="my_answer";
	public static final String COLUMN_STATUS="status";
	public static final String COLUMN_REPORT_TYPE="report_type";
	public static final String COLUMN_QUESTION="question";
	public static final String COLUMN_MORETHAN_PEOPLE="morethan_people";     //高出谁
	public static final String COLUMN_COMMON_NAME= "common_name";
	/**
	 * The column name is "headface", not "common_headface".
	 */
	public static final String COLUMN_COMMON_HEADFACE="headface";
	public static final String COLUMN_PICTURE_URL="image_url";
	public static final String COLUMN_REMARK="remark";
	
	
	/**
	 * REPROT_TYPE_VENUS and REPORT_TYPE_ANSWER are codes for the report_type column; the TAG_
	 * values are separate codes held with them.
	 */
	public static final int REPROT_TYPE_VENUS=260;
	public static final int REPORT_TYPE_ANSWER=277;
	public static final int TAG_REWARD_TYPE=152;
	public static final int TAG_REPORT=310;
	public static final int TAG_VERIFY_VENUS=429;
	public static final int TAG_VERIFY_TROOP=821;
	
	/**
	 * Not final and null until the static block below runs; it is filled in when the class loads.
	 */
	public static String CREATE_REWARD_MSG_TABLE = null;
	
	static{
		StringBuilder sql = new StringBuilder();
		// answer is INTEGER while my_answer is TEXT, and the rightAnswer field is a String, so a
		// non-numeric answer is kept as text.
		sql.append("CREATE TABLE ").append(TABLE_DBREWARD_MESSAGE).append(" (")
				   .append(COMMON_SQL).append(COLUMN_REMARK+" TEXT")
				   .append(","+COLUMN_STATUS+" INTEGER")
				   .append(","+COLUMN_TYPE+" INTEGER")
				   .append(","+COLUMN_REWARD_TYPE+" INTEGER")
				   .append(","+COLUMN_PICTURE_URL+" TEXT")
				   .append(","+COLUMN_FASHION_VALUE+" INTEGER")
				   .append(","+COLUMN_COIN_VALUE+" INTEGER")
				   .append(","+COLUMN_ANSWER+" INTEGER")
				   .append(","+COLUMN_MYANSWER+" TEXT")
				   .append(","+COLUMN_QUESTION+" TEXT")
				   .append(","+COLUMN_REPORT_TYPE+" INTEGER")
				   .append(","+COLUMN_MORETHAN_PEOPLE+" INTEGER")
				   .append(","+COLUMN_COMMON_NAME+" VARCHAR(50)")
				   .append(","+COLUMN_COMMON_HEADFACE+" TEXT")
				   .append(",mid INTEGER")
				   .append(");");
		CREATE_REWARD_MSG_TABLE = sql.toString();
	}
	
	
	
	
	
	/**
	 * 用户头像
	 */
	private String headface;
	/**
	 * 标题,某某在仲裁中，某某消息..
	 */
	private String title;
	 /**
     * 动态类型
     */
	private int rType;
	/**
	 * 缩略图
	 */
	private String pictureUrl;
	/**
	 * 类型 是木花？是问题？
	 */
    private int type;
	/**
	 * 状态，是否已读
	 */
    private int status;
    /**
     * 获得彩秀币
     */
    private int coinValue;
    /**
     * 获得时尚值
     */
    private int fashionValue;
    /**
     * 木王问题的答案
     */
    private String rightAnswer;
    /**
     * 用户答案
     */
	private String myAnswer;
	/**
	 * 问题木花问题
	 */
	private String question;
	/**
	 * 谁谁谁
	 */
	private String commonName;
	/**
	 * 备注（举报的时候需要）
	 */
	private String remark;
	
	
	
	
	
	/**
	 * 答案正确的人比你多咩哟
	 */
	private int moreThanpeoples;
	
	/**
	 * @return the headface
	 */
	public String getHeadface() {
		return headface;
	}
	/**
	 * @param headface the headface to set
	 */
	public void setHeadface(String headface) {
		this.headface = headface;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the commonName
	 */
	public String getCommonName() {
		return commonName;
	}
	/**
	 * @param commonName the commonName to set
	 */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}
	/**
	 * @return the rightAnswer
	 */
	public String getRightAnswer() {
		return rightAnswer;
	}
	/**
	 * @param rightAnswer the rightAnswer to set
	 */
	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}
	/**
	 * @return the pictureUrl
	 */
	public String getPictureUrl() {
		return pictureUrl;
	}
	/**
	 * @param pictureUrl the pictureUrl to set
	 */
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the fashionValue
	 */
	public int getFashionValue() {
		return fashionValue;
	}
	/**
	 * @param fashionValue the fashionValue to set
	 */
	public void setFashionValue(int fashionValue) {
		this.fashionValue = fashionValue;
	}
	/**
	 * @return the coinValue
	 */
	public int getCoinValue() {
		return coinValue;
	}
	/**
	 * @param coinValue the coinValue to set
	 */
	public void setCoinValue(int coinValue) {
		this.coinValue = coinValue;
	}
	/**
	 * @return the myAnswer
	 */
	public String getMyAnswer() {
		return myAnswer;
	}
	/**
	 * @param myAnswer the myAnswer to set
	 */
	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}
	/**
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}
	/**
	 * @param question the question to set
	 */
	public void setQuestion(String question) {
		this.question = question;
	}
	/**
	 * @return the moreThanpeoples
	 */
	public int getMoreThanpeoples() {
		return moreThanpeoples;
	}
	/**
	 * @param moreThanpeoples the moreThanpeoples to set
	 */
	public void setMoreThanpeoples(int moreThanpeoples) {
		this.moreThanpeoples = moreThanpeoples;
	}
	/**
	 * @return the rType
	 */
	public int getrType() {
		return rType;
	}
	/**
	 * @param rType the rType to set
	 */
	public void setrType(int rType) {
		this.rType = rType;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	 

	



	
	
	
	
	
}
