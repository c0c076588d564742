/*
 * Defines a local SQLite schema of eight tables and hands it to Android's SQLiteOpenHelper, which
 * opens NortaZo.db and compares the stored version with DATABASE_VERSION to decide between
 * creating and upgrading. The public table and column name constants let query code use the same
 * strings that the private CREATE statements join into DDL. onCreate runs all eight CREATE
 * statements on a fresh file. onUpgrade either adds one column when the stored version is 20 or
 * drops every table and rebuilds through onCreate, which discards all stored rows.
 */
package com.nortazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Constructing the helper does not open the file; SQLiteOpenHelper runs onCreate or onUpgrade on
 * the first getReadableDatabase or getWritableDatabase call.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Log tag taken from the class name, so it follows a rename of the class.
     */
    private static final String TAG=DatabaseHelper.class.getSimpleName();
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on installed copies; onUpgrade migrates
     * in place only from 20, so a stored 21 moving to 22 would take the drop-and-rebuild branch.
     */
    private static final int DATABASE_VERSION = 21;
    /**
     * File name in the app's database directory; a different name opens a new empty database and
     * leaves the old file unused.
     */
    private static final String DATABASE_NAME = "NortaZo.db";

    /**
     * Table names are public so query code uses the same strings as the DDL and the DROP
     * statements in onUpgrade; an existing file keeps its old table names until the version
     * changes.
     */
    public static final String TABLE_APP_READING = "app_reading";
    public static final String TABLE_EXAM = "exam";
    public static final String TABLE_HOME_ELEMENT = "home_element";
    public static final String TABLE_TEST = "test";
    public static final String TABLE_COMMUNITY = "community";
    public static final String TABLE_POST = "post";
    public static final String TABLE_CAREER_EXCHANGE = "career_exchange";
    public static final String TABLE_CAREER_INSTITUTE = "career_institute";

    // App reading table - column names
    public static final String COLUMN_APP_READING_HASH = "post_hash";
    public static final String COLUMN_APP_READING_TITLE = "title";
    public static final String COLUMN_APP_READING_ADD_DATE = "add_date";
    public static final String COLUMN_APP_READING_URL = "url";
    public static final String COLUMN_APP_READING_CATEGORY = "category";
    public static final String COLUMN_APP_READING_SUBCATEGORY = "subcategory";
    public static final String COLUMN_APP_READING_TYPE = "type";
    /**
     * sequence_no is also the column name in exam, home_element and test; each table is separate,
     * but a join across them needs table-qualified column names.
     */
    public static final String COLUMN_APP_READING_SEQUENCE_NO = "sequence_no";
    public static final String COLUMN_APP_READING_IS_NOTIFY = "is_notify";
    public static final String COLUMN_APP_READING_CONTENT = "content";
    /**
     * SQLite has no boolean type, so flags such as bookmark and is_notify are INTEGER; with no
     * DEFAULT in the DDL, a row inserted without them holds NULL.
     */
    public static final String COLUMN_APP_READING_BOOKMARK = "bookmark";

    /**
     * exam_id is also the column name used in the test table; the schema declares no foreign key
     * or index linking the two.
     */
    public static final String COLUMN_EXAM_ID = "exam_id";
    public static final String COLUMN_EXAM_NAME = "exam_name";
    public static final String COLUMN_EXAM_SEQUENCE_NO = "sequence_no";
    public static final String COLUMN_EXAM_STATUS = "status";
    public static final String COLUMN_EXAM_TAG = "tag";
    public static final String COLUMN_EXAM_TITLE1="title1";
    public static final String COLUMN_EXAM_TITLE2="title2";
    /**
     * Every date column in this schema is TEXT, so ORDER BY sorts them as strings, which is
     * chronological only if the stored format sorts that way.
     */
    public static final String COLUMN_EXAM_LAST_OPEN_DATE="last_open_date";


    /**
     * home_element reuses the status, title1, title2 and sequence_no names of exam, but through
     * separate constants, so one table's column can be renamed without touching the other.
     */
    public static final String COLUMN_HOME_ELEMENT_ID = "element_id";
    public static final String COLUMN_HOME_ELEMENT_STATUS = "status";
    public static final String COLUMN_HOME_ELEMENT_TITLE1 = "title1";
    public static final String COLUMN_HOME_ELEMENT_TITLE2 = "title2";
    public static final String COLUMN_HOME_ELEMENT_SEQUENCE_NO = "sequence_no";



    // Test table column names
    public static final String COLUMN_TEST_HASH = "test_hash";
    /**
     * No column of the test table, including test_hash just above, carries PRIMARY KEY or UNIQUE,
     * and the same holds for every table here, so inserting the same row twice stores two copies.
     */
    public static final String COLUMN_TEST_EXAM_ID = "exam_id";
    public static final String COLUMN_TEST_NAME = "test_name";
    /**
     * total_question and total_time get TEXT affinity in CREATE_TABLE_TEST, so an SQL comparison
     * between two stored values is textual: '10' sorts before '9'.
     */
    public static final String COLUMN_TEST_TOTAL_QUESTION = "total_question";
    public static final String COLUMN_TEST_TOTAL_TIME = "total_time";
    public static final String COLUMN_TEST_DESCRIPTION = "test_description";
    public static final String COLUMN_TEST_ADD_DATE = "test_add_date";
    public static final String COLUMN_TEST_STATUS = "test_status";
    public static final String COLUMN_TEST_IS_ATTEMPTED = "is_attempted";
    public static final String COLUMN_TEST_SEQUENCE_NO = "sequence_no";
    public static final String COLUMN_TEST_IS_NOTIFY="is_notify";
    /**
     * The only column added by the version-20 migration: new installs get it from
     * CREATE_TABLE_TEST and upgraded ones from ALTER TABLE in onUpgrade, so both must declare the
     * same type.
     */
    public static final String COLUMN_TEST_TAG="tag";

    //community table column names
    public static final String COLUMN_COMMUNITY_ID="community_id";
    public static final String COLUMN_COMMUNITY_TAG="tag";
    public static final String COLUMN_COMMUNITY_ABOUT="about";
    public static final String COLUMN_COMMUNITY_POST_COUNT="post_count";
    public static final String COLUMN_COMMUNITY_FOLLOWER_COUNT="follower_count";
    public static final String COLUMN_COMMUNITY_STATUS="status";
    /**
     * The post table has its own community_hashtag column; nothing in the schema ties that column
     * to this one.
     */
    public static final String COLUMN_COMMUNITY_HASHTAG="hashtag";

    //Post table column names

    public static final String COLUMN_POST_ID="post_id";
    /**
     * TEXT like community_id, so an equality join between the two compares strings with no numeric
     * conversion.
     */
    public static final String COLUMN_POST_COMMUNITY_ID="post_community_id";
    public static final String COLUMN_POST_TITLE="post_title";
    public static final String COLUMN_POST_DESCRIPTION="post_description";
    public static final String COLUMN_POST_USER_ID="user_id";
    public static final String COLUMN_POST_USER_FNAME="fname";
    public static final String COLUMN_POST_USER_LNAME="lname";
    public static final String COLUMN_POST_USER_ORG="user_org";
    public static final String COLUMN_POST_USER_JOB_TITLE="user_job_title";
    public static final String COLUMN_POST_USER_CITY="city";
    public static final String COLUMN_POST_USER_IMAGE="user_image";
    public static final String COLUMN_POST_TYPE="post_type";
    public static final String COLUMN_POST_DATE="post_date";
    public static final String COLUMN_POST_IMAGE="post_image";
    public static final String COLUMN_POST_VIDEO_URL="video_url";
    public static final String COLUMN_POST_COMMENT_COUNT="comment_count";
    public static final String COLUMN_POST_VIEW_COUNT="view_count";
    public static final String COLUMN_POST_UPVOTE_COUNT="upvote_count";
    public static final String COLUMN_POST_SPAM_COUNT="spam_count";
    public static final String COLUMN_POST_UPVOTE_FLAG="upvote_flag";
    public static final String COLUMN_POST_COMMUNITY_TAG="tag";
    public static final String COLUMN_POST_STATUS="status";
    public static final String COLUMN_POST_QUESTION_REWARD="question_reward";
    public static final String COLUMN_POST_CORRECT_RESPONSE="correct_response";
    public static final String COLUMN_POST_IS_USER_POST="is_user_post";
    public static final String COLUMN_POST_IS_NOTIFY="is_notify";
    public static final String COLUMN_POST_QUESTION_ATTEMPT_MESSAGE="question_attempt_message";
    public static final String COLUMN_POST_IS_QUESTION_CORRECT="is_question_correct";
    public static final String COLUMN_POST_QUESTION_ATTEMPT_FLAG="question_attempt_flag";
    public static final String COLUMN_POST_APP_ID="app_id";
    public static final String COLUMN_POST_RESERVE1="reserve1";
    public static final String COLUMN_POST_COMMUNITY_HASH="community_hashtag";
    /**
     * The only column in the schema with a DEFAULT; an insert that omits it stores 0 rather than
     * NULL.
     */
    public static final String COLUMN_POST_IS_READ="is_read";

    //Career Exchange table column names
    public static final String COLUMN_CAREER_COMMENT="comment";
    public static final String COLUMN_CAREER_COMMENT_ID="comment_id";
    public static final String COLUMN_CAREER_POST_USER_ID="post_user_id";
    /**
     * Holds the same string as COLUMN_POST_USER_ID, so the two tables' user columns share a name.
     */
    public static final String COLUMN_CAREER_USER_ID="user_id";
    public static final String COLUMN_CAREER_USER_FNAME="first_name";
    public static final String COLUMN_CAREER_USER_LNAME="last_name";
    public static final String COLUMN_CAREER_USER_TYPE = "user_type";
    public static final String COLUMN_CAREER_USER_IMAGE_URL="user_image_url";
    public static final String COLUMN_CAREER_COMMENT_DATE="comment_date";
    /**
     * comment_date and server_date are both TEXT; any ordering between them in SQL is a string
     * comparison.
     */
    public static final String COLUMN_CAREER_SERVER_DATE="server_date";
    public static final String COLUMN_CAREER_COMMENT_TYPE = "comment_type";
    public static final String COLUMN_CAREER_COMMENT_KEY="comment_key";
    public static final String COLUMN_CAREER_COMMENT_TAG="comment_tag";


    // Career Institute table column names

    public static final String COLUMN_CAREER_INST_ID="inst_id";
    public static final String COLUMN_CAREER_INST_NAME="inst_name";
    public static final String COLUMN_CAREER_INST_TITLE1="title1";
    public static final String COLUMN_CAREER_INST_TITLE2="title2";
    /**
     * count1 to count3 are TEXT in CREATE_TABLE_CAREER_INSTITUTE, so sorting on them is textual
     * unless the query uses CAST.
     */
    public static final String COLUMN_CAREER_INST_COUNT1="count1";
    public static final String COLUMN_CAREER_INST_COUNT2="count2";
    public static final String COLUMN_CAREER_INST_COUNT3="count3";
    public static final String COLUMN_CAREER_INST_CITY="city";
    public static final String COLUMN_CAREER_INST_STATE="state";
    public static final String COLUMN_CAREER_INST_COUNTRY="country";
    /**
     * Five fixed name/text column pairs; a sixth pair would need new constants, a change to
     * CREATE_TABLE_CAREER_INSTITUTE and a migration in onUpgrade for existing files.
     */
    public static final String COLUMN_CAREER_INST_TAB1_NAME="tab1_name";
    public static final String COLUMN_CAREER_INST_TAB1_TEXT="tab1_text";
    public static final String COLUMN_CAREER_INST_TAB2_NAME="tab2_name";
    public static final String COLUMN_CAREER_INST_TAB2_TEXT="tab2_text";
    public static final String COLUMN_CAREER_INST_TAB3_NAME="tab3_name";
    public static final String COLUMN_CAREER_INST_TAB3_TEXT="tab3_text";
    public static final String COLUMN_CAREER_INST_TAB4_NAME="tab4_name";
    public static final String COLUMN_CAREER_INST_TAB4_TEXT="tab4_text";
    public static final String COLUMN_CAREER_INST_TAB5_NAME="tab5_name";
    public static final String COLUMN_CAREER_INST_TAB5_TEXT="tab5_text";
    public static final String COLUMN_CAREER_INST_LOGO="logo";







    // Create table SQL query
    private static final String CREATE_TABLE_APP_READING = "CREATE TABLE "
            + TABLE_APP_READING + " (" + COLUMN_APP_READING_HASH + " TEXT,"
            + COLUMN_APP_READING_TITLE + "\t" + "TEXT" + "," + COLUMN_APP_READING_ADD_DATE +" \t" + "TEXT" +"," +
            COLUMN_APP_READING_URL +" \t" + "TEXT" +"," +
            COLUMN_APP_READING_CATEGORY +" \t" + "TEXT" +"," +
            COLUMN_APP_READING_SUBCATEGORY +" \t" + "TEXT" +"," +
            COLUMN_APP_READING_TYPE +" \t" + "TEXT" +"," +
            COLUMN_APP_READING_SEQUENCE_NO +" \t" + "INTEGER" +"," +
            COLUMN_APP_READING_IS_NOTIFY +" \t" + "INTEGER" +"," +
            COLUMN_APP_READING_CONTENT +" \t" + "TEXT" +",\t" +
            COLUMN_APP_READING_BOOKMARK +" \t" + "INTEGER" +")";

    /**
     * Built by string concatenation when the class loads; tabs and spaces between tokens are plain
     * whitespace to SQLite, so only the names, types and commas matter.
     */
    private static final String CREATE_TABLE_EXAM = "CREATE TABLE "
            + TABLE_EXAM + " (" + COLUMN_EXAM_ID + "\t" + "INTEGER" + ","
            + COLUMN_EXAM_NAME + "\t" + "TEXT" + "," + COLUMN_EXAM_SEQUENCE_NO +"\t" + "INTEGER"+","
            + COLUMN_EXAM_STATUS +"\t" + "INTEGER"+"," + COLUMN_EXAM_TAG +"\t" + "TEXT"+", "
            +COLUMN_EXAM_TITLE1+"\t"+"TEXT"+","+COLUMN_EXAM_TITLE2+"\t"+"TEXT"+","+COLUMN_EXAM_LAST_OPEN_DATE+"\t"+"TEXT"+" )";


    /**
     * Five columns and no key, so several rows may carry the same element_id.
     */
    private static final String CREATE_TABLE_HOME_ELEMENT = "CREATE TABLE "
            + TABLE_HOME_ELEMENT + " (" + COLUMN_HOME_ELEMENT_ID + "\t" + "INTEGER" + ","
            + COLUMN_HOME_ELEMENT_STATUS + "\t" + "INTEGER" + "," + COLUMN_HOME_ELEMENT_TITLE1 + "\t"
            + "TEXT" + "," + COLUMN_HOME_ELEMENT_TITLE2 + "\t" + "TEXT" + "," +
            COLUMN_HOME_ELEMENT_SEQUENCE_NO + "\t" + "INTEGER" +"\t)";

    /**
     * test_positive_mark, test_negative_mark, mark_obtain and percentage are written here as
     * literals with no constants, so code reading them must repeat the same strings; REAL stores
     * them as floating-point values.
     */
    private static final String CREATE_TABLE_TEST = "CREATE TABLE "
            + TABLE_TEST + " (" + COLUMN_TEST_HASH + " TEXT, "
            + COLUMN_TEST_EXAM_ID + " INTEGER" + ", " + COLUMN_TEST_NAME
            + " TEXT, " + COLUMN_TEST_TOTAL_QUESTION + " TEXT,"
            + COLUMN_TEST_TOTAL_TIME + " TEXT, " + COLUMN_TEST_DESCRIPTION + " TEXT,"
            +COLUMN_TEST_ADD_DATE + " TEXT, "+COLUMN_TEST_STATUS + " INTEGER, "
            + COLUMN_TEST_IS_ATTEMPTED + " INTEGER, " +COLUMN_TEST_SEQUENCE_NO+" INTEGER,"
            + COLUMN_TEST_IS_NOTIFY+" INTEGER, "+"test_positive_mark"+" REAL,"
            +"test_negative_mark"+" REAL, "+"mark_obtain"+" REAL,"
            +"percentage"+" REAL,"+COLUMN_TEST_TAG+" TEXT)";

    /**
     * post_count and follower_count are INTEGER while community_id and the tag fields are TEXT.
     */
    private static final String CREATE_TABLE_COMMUNITY = "CREATE TABLE "
            +TABLE_COMMUNITY+" ("+COLUMN_COMMUNITY_ID+" TEXT, "+COLUMN_COMMUNITY_TAG+" TEXT, "+COLUMN_COMMUNITY_ABOUT+" TEXT, "
            +COLUMN_COMMUNITY_POST_COUNT+" INTEGER,"+COLUMN_COMMUNITY_FOLLOWER_COUNT+" INTEGER,"+COLUMN_COMMUNITY_STATUS+" INTEGER,"
            +COLUMN_COMMUNITY_HASHTAG+" TEXT)";

    /**
     * Column order here is the order SELECT * returns, so cursor code that reads columns by index
     * depends on it; is_read is last and defaults to 0.
     */
    private static final String CREATE_TABLE_POST = "CREATE TABLE "
            +TABLE_POST+" ("+COLUMN_POST_ID+" INTEGER, "+COLUMN_POST_COMMUNITY_ID+" TEXT, "+COLUMN_POST_TITLE+" TEXT, "
            +COLUMN_POST_DESCRIPTION+" TEXT, "+COLUMN_POST_USER_ID+" TEXT, "+COLUMN_POST_USER_FNAME+" TEXT, "
            +COLUMN_POST_USER_LNAME+" TEXT, "+COLUMN_POST_USER_ORG+" TEXT, "+COLUMN_POST_USER_JOB_TITLE+" TEXT, "
            +COLUMN_POST_USER_CITY+" TEXT, "+COLUMN_POST_USER_IMAGE+" TEXT, "+COLUMN_POST_TYPE+" TEXT,"+
            COLUMN_POST_DATE+" TEXT,"+COLUMN_POST_IMAGE+" TEXT,"+COLUMN_POST_VIDEO_URL+" TEXT,"
            +COLUMN_POST_COMMENT_COUNT+" INTEGER, "+COLUMN_POST_VIEW_COUNT+" INTEGER,"+
            COLUMN_POST_UPVOTE_COUNT+" INTEGER,"+COLUMN_POST_SPAM_COUNT+" INTEGER,"+COLUMN_POST_UPVOTE_FLAG+" INTEGER,"+
            COLUMN_POST_COMMUNITY_TAG+" TEXT,"+COLUMN_POST_STATUS+" TEXT,"+COLUMN_POST_QUESTION_REWARD+" TEXT,"
            +COLUMN_POST_CORRECT_RESPONSE+" TEXT,"+COLUMN_POST_IS_USER_POST+" INTEGER,"+COLUMN_POST_IS_NOTIFY+" INTEGER,"
            +COLUMN_POST_QUESTION_ATTEMPT_MESSAGE+" TEXT,"+COLUMN_POST_IS_QUESTION_CORRECT
            +" INTEGER,"+COLUMN_POST_QUESTION_ATTEMPT_FLAG+" INTEGER,"+COLUMN_POST_APP_ID+" TEXT,"+COLUMN_POST_RESERVE1+" TEXT,"+COLUMN_POST_COMMUNITY_HASH
            +" TEXT,"+COLUMN_POST_IS_READ+" INTEGER DEFAULT 0 )";



    /**
     * comment_id is a plain INTEGER column, not INTEGER PRIMARY KEY, so it is not a rowid alias
     * and SQLite does not fill it; a row inserted without it holds NULL.
     */
    private static final String CREATE_TABLE_CAREER_EXCHANGE="CREATE TABLE "
            +TABLE_CAREER_EXCHANGE+" ("+COLUMN_CAREER_COMMENT_ID+" INTEGER, "+COLUMN_CAREER_COMMENT+" TEXT, "+COLUMN_CAREER_POST_USER_ID+" TEXT, "
            +COLUMN_CAREER_USER_ID+" TEXT, "+COLUMN_CAREER_USER_FNAME+" TEXT, "+COLUMN_CAREER_USER_LNAME+" TEXT,"
            +COLUMN_CAREER_USER_TYPE+" TEXT,"+COLUMN_CAREER_USER_IMAGE_URL+" TEXT,"+COLUMN_CAREER_COMMENT_DATE+" TEXT,"
            +COLUMN_CAREER_SERVER_DATE+" TEXT ,"+COLUMN_CAREER_COMMENT_TYPE+" TEXT,"+COLUMN_CAREER_COMMENT_KEY+" TEXT,"
            +COLUMN_CAREER_COMMENT_TAG+" TEXT )";


   //career institute table creation

    private static final String CREATE_TABLE_CAREER_INSTITUTE="create table "
    +TABLE_CAREER_INSTITUTE+"("+
            COLUMN_CAREER_INST_ID+" TEXT , "+COLUMN_CAREER_INST_NAME+" TEXT ,"+
            COLUMN_CAREER_INST_TITLE1+" TEXT, "+COLUMN_CAREER_INST_TITLE2+" TEXT,"+
            COLUMN_CAREER_INST_COUNT1+" TEXT ,"+COLUMN_CAREER_INST_COUNT2+" TEXT ,"+
            COLUMN_CAREER_INST_COUNT3+" TEXT ,"+COLUMN_CAREER_INST_CITY+" TEXT ,"+
            COLUMN_CAREER_INST_STATE+" TEXT ,"+COLUMN_CAREER_INST_COUNTRY+" TEXT ,"+
            COLUMN_CAREER_INST_TAB1_NAME+" TEXT ,"+COLUMN_CAREER_INST_TAB1_TEXT+" TEXT ,"+
            COLUMN_CAREER_INST_TAB2_NAME+" TEXT ,"+COLUMN_CAREER_INST_TAB2_TEXT+" TEXT ,"+
            COLUMN_CAREER_INST_TAB3_NAME+" TEXT ,"+COLUMN_CAREER_INST_TAB3_TEXT+" TEXT ,"+
            COLUMN_CAREER_INST_TAB4_NAME+" TEXT ,"+COLUMN_CAREER_INST_TAB4_TEXT+" TEXT ,"+
            COLUMN_CAREER_INST_TAB5_NAME+" TEXT ,"+COLUMN_CAREER_INST_TAB5_TEXT+" TEXT ,"+
            COLUMN_CAREER_INST_LOGO+" TEXT )";


    /**
     * A null cursor factory selects SQLite's default cursor; name and version are recorded here
     * and the file is opened later.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG,"Created");
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema yet and wraps it in a
        // transaction, so a failing statement rolls back every table created so far; onUpgrade
        // reuses it after its drops.
        Log.d(TAG,"onCreate");
        // These CREATE TABLE statements have no IF NOT EXISTS, so running them while any of these
        // tables still exists throws.
        db.execSQL(CREATE_TABLE_APP_READING);
        db.execSQL(CREATE_TABLE_EXAM);
        db.execSQL(CREATE_TABLE_HOME_ELEMENT);
        db.execSQL(CREATE_TABLE_TEST);
        db.execSQL(CREATE_TABLE_COMMUNITY);
        db.execSQL(CREATE_TABLE_POST);
        db.execSQL(CREATE_TABLE_CAREER_EXCHANGE);
        db.execSQL(CREATE_TABLE_CAREER_INSTITUTE);
    }


    /**
     * Called only when the stored version is lower than DATABASE_VERSION: stored 20 with code at
     * 21 takes the ALTER path and keeps the data, while stored 19 or any other older value drops
     * all eight tables and rebuilds them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG,"onUpgrade");
        // Given how SQLiteOpenHelper calls onUpgrade, this check holds on every call; a downgrade
        // goes to onDowngrade instead.
        if (newVersion > oldVersion) {
            // ALTER TABLE ADD COLUMN leaves existing test rows with NULL in tag and does not touch
            // the other seven tables.
            if(oldVersion==20){
                // create new fields
                db.execSQL("ALTER TABLE "+TABLE_TEST+ " ADD COLUMN "
                            + COLUMN_TEST_TAG + " TEXT  ");
            }else {
                // IF EXISTS keeps a drop from failing when the older schema never had that table,
                // so any older version reaches onCreate below.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_READING);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAM);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME_ELEMENT);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMUNITY);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_POST);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAREER_EXCHANGE);
                // Every table that onCreate creates must be dropped above, since its CREATE TABLE
                // statements would fail on a leftover table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAREER_INSTITUTE);



                // Create tables again
                onCreate(db);
            }
        }
    }
}
