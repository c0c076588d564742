/*
 * Wraps one shared SQLiteDatabase, taken from an SQLiteOpenHelper, in a process-wide singleton. It
 * offers reads, writes, counts and deletes for the exam, test, app_reading, home_element,
 * community, post, career_exchange and career_institute tables. initializeInstance must run before
 * getInstance, and openDatabase must run before any data method, because every data method uses
 * the mDatabase field that only openDatabase assigns. Opens and closes are reference-counted, so
 * several users share one connection and it is closed only when the last of them calls
 * closeDatabase. Readers turn cursor rows into model objects by column position, and several list
 * readers walk the cursor backwards to reverse an ascending SQL sort.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton manager class for managing SQLite database helper functions
 */
public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Counts openDatabase calls not yet matched by closeDatabase. The connection is fetched when
     * this goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Assigned only by the first initializeInstance call and never cleared, so every getInstance
     * call returns that same object.
     */
    private static DatabaseManager instance;
    /**
     * Static, so the helper passed to the first initializeInstance call is the one every later
     * openDatabase uses.
     */
    private static SQLiteOpenHelper mDatabaseHelper;
    /**
     * Every data method uses this field, but only openDatabase assigns it, so data methods need an
     * earlier openDatabase. After the final closeDatabase it still refers to the closed database
     * until the next open replaces it.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Sets database helper instance
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Only the first call has an effect, because the instance and the helper are both set
        // inside this check. A later call with a different helper is ignored without any error.
        // The method is synchronized on the class, like getInstance, so two threads cannot both
        // see null and create two managers.
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    /**
     * Gets a singleton instance of DatabaseManager
     */
    public static synchronized DatabaseManager getInstance() {
        // Throws instead of returning null, so a missing initializeInstance call surfaces at the
        // first access rather than as a null dereference later.
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Opens database and return SQLiteDatabase object
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Example trace: caller A opens (counter 1, database fetched), then caller B opens
        // (counter 2, same object returned). A closes (counter 1, still open), then B closes
        // (counter 0, closed). getWritableDatabase is called again only after the counter has
        // returned to zero.
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes only when all DB opening calls are closed
     */
    public synchronized void closeDatabase() {
        // Each close must pair with exactly one earlier open, so the counter reaches zero only
        // when the last user is done. Closing while other users still hold the connection would
        // close it for them too.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }


    /**
     * Updates exam status. Sets status = 1 for all exams
     */
    public void updateExamStatusToEnabled() {
        // A null where clause updates every row of exam. Afterwards every exam has status 1,
        // including any earlier switched off with updateExamStatusToDisabled.
        Log.d(TAG, "updateExamStatusEnabled: ");
        ContentValues values = new ContentValues();
        values.put("status", 1);
        mDatabase.update("exam", values,
                null, null);
    }

    /**
     * Update exam status. Sets status = 0 for a particular exam
     */
    public void updateExamStatusToDisabled(String examId) {
        Log.d(TAG, "updateExamStatusToDisabled: " + examId);
        ContentValues values = new ContentValues();
        values.put("status", 0);
        // The id is bound as an argument. An id that matches no row updates nothing and raises no
        // error.
        String where = "exam_id=?";
        String[] whereArgs = new String[] {examId};

        mDatabase.update("exam", values, where, whereArgs);
    }

    /**
     * Checks whether an exam is enabled (status = 1) or not
     */
    public boolean getExamStatus(String examId) {
        Log.d(TAG, "getExamStatus: " + examId);
        Cursor cursor = null;
        boolean status = false;
        String[] columns = {"status"};
        // Reads only the status column of the matching exam. The result is true only when the
        // first matching row holds exactly 1, so a missing exam and a status of 0 or 2 both give
        // false.
        cursor = mDatabase.query("exam", columns, "exam_id= ?",
                new String[] {examId}, null, null, null);
        cursor.moveToFirst();
        // On an empty cursor moveToFirst simply returns false, so this count check decides whether
        // a value is read or the miss is logged.
        if (cursor != null && cursor.getCount() > 0) {
            int value = cursor.getInt(0);
            if (value == 1)
                status = true;
        }
        else
            Log.d(TAG, "getExamStatus: cursor null ");
        cursor.close();
        return status;
    }

    /**
     * Inserts exam data into database
     */
    public void insertExam(Exam exam) {
        // Writes the seven exam columns by name. last_open_date is not set here, so a new exam has
        // no open date until updateLastOpenDate runs, and getExams then sorts it as undated.
        Log.d(TAG, "insertExam :" + exam.getExamName());
        ContentValues values = new ContentValues();
        values.put("exam_id", exam.getExamId());
        values.put("exam_name", exam.getExamName());
        values.put("sequence_no", exam.getSequenceNo());
        values.put("status", exam.getStatus());
        values.put("tag", exam.getTag());
        values.put("title1", exam.getExamTitle1());
        values.put("title2", exam.getExamTitle2());

        mDatabase.insert("exam", null, values);
    }

    /**
     * Updates an exam details in Database
     */
    public void updateExam(Exam exam) {
        Log.d(TAG, "updateExam : " + exam.getExamName());
        ContentValues values = new ContentValues();
        values.put("exam_id", exam.getExamId());
        values.put("exam_name", exam.getExamName());
        values.put("sequence_no", exam.getSequenceNo());
        values.put("status", exam.getStatus());
        values.put("tag", exam.getTag());
        values.put("title1", exam.getExamTitle1());
        values.put("title2", exam.getExamTitle2());

        // Matches on exam_id and writes the same exam_id back, so the key is unchanged.
        // last_open_date is not in the values and keeps its stored value.
        mDatabase.update("exam", values, "exam_id = ?",
                new String[] {String.valueOf(exam.getExamId())});
    }

    /**
     * Delete all exams Data from database
     */
    public int deleteAllExams() {
        Log.d(TAG, "deleteAllExams: ");
        // A where clause of "1" is true for every row, so all exams are removed and the return
        // value is the number of rows deleted.
        return mDatabase.delete("exam", "1", null);
    }

    /**
     * Deletes an exam by tag
     */
    public int deleteExamByTag(String tag) {
        Log.d(TAG, "deleteExamByTag: ");
        // Removes every exam carrying this tag, possibly several, and returns how many were
        // removed. Zero means no exam had the tag.
        String[] whereArgs = new String[] {tag};
        String where = "tag = ? ";
        return mDatabase.delete("exam", where, whereArgs);
    }

    /**
     * Deletes an exam by exam Id from the database
     */
    public int deleteExamById(String examId) {
        Log.d(TAG, "deleteExamById: ");
        // Returns the number of exams removed for this id, normally 0 or 1.
        String[] whereArgs = new String[] {examId};
        String where = "exam_id = ? ";
        return mDatabase.delete("exam", where, whereArgs);
    }

    /**
     * Gets name of an exam by exam ID
     */
    public String getExamName(String examId) {
        Log.d(TAG, "getExamName: " + examId);
        Cursor cursor = null;
        // The empty string is returned when no exam has this id, so callers cannot tell a missing
        // exam from one whose name is empty.
        String name = "";
        String[] columns = {"exam_name"};
        cursor = mDatabase.query("exam", columns, "exam_id= ?",
                new String[] {examId}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * Gets list of enabled exams with specified tag, optionally ordered by last open date first
     */
    public List<Exam> getExams(String tag, boolean filterByDate) {
        Log.d(TAG, "getExams");
        // With filterByDate, the most recently opened exam comes first and ties fall back to
        // sequence_no. datetime() yields NULL for a missing or unparseable date, and SQLite sorts
        // NULL lowest, so undated exams come last under DESC. Without filterByDate, sequence_no
        // alone sets the order.
        String orderBy = filterByDate ? "datetime(last_open_date) DESC, sequence_no ASC " :
                "sequence_no ASC ";
        String where = "status = ? and tag = ? ";
        // Only exams with status 1 and exactly the requested tag are returned. Disabled exams
        // never appear here, though getExamIds still lists them.
        String[] whereArgs = new String[] {"1",tag};
        // All columns are selected and read back by positions 0 to 6. The exam table's first seven
        // columns must therefore be id, name, sequence, status, tag and the two titles, in that
        // order. last_open_date is used for sorting but is not copied into the Exam objects.
        Cursor cursor = mDatabase.query ("exam", null, where, whereArgs,
                        null, null, orderBy);
        List<Exam> examList = new ArrayList<>();
        // When no row matches, isAfterLast is already true after moveToFirst, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam exam = new Exam();
            exam.setExamId(cursor.getInt(0));
            exam.setExamName(cursor.getString(1));
            exam.setSequenceNo(cursor.getInt(2));
            exam.setStatus(cursor.getInt(3));
            exam.setTag(cursor.getString(4));
            exam.setExamTitle1(cursor.getString(5));
            exam.setExamTitle2(cursor.getString(6));
            examList.add(exam);
            cursor.moveToNext();
        }
        cursor.close();
        return examList;
    }

    /**
     * Gets list of distinct test tags of an exam specified by exam ID
     */
    public List<String> getExamTags(int examId) {
        Log.d(TAG, "getExamTags: " + examId);
        // Reads tags from the test table, not from exam. The int id is written into the SQL text
        // in quotes, and an int can only produce digits and a sign. DISTINCT keeps each tag once.
        // A NULL tag, if present, becomes one null entry, because this loop does not filter nulls
        // the way getSubCategories does.
        String query = "select distinct(tag) from test where exam_id='" +
                examId + "'" ;
        Log.d(TAG, "getExamTags: Query :" + query);
        Cursor cursor = mDatabase.rawQuery(query, null);
        List<String> tags = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tags.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            Log.w(TAG, "getExamTags: Cursor is null");
        }
        Log.d(TAG, "getExamTags: " + tags.toString());
        return tags;
    }

    /**
     * Gets list of exam Ids by specified tag
     */
    public List<Integer> getExamIds(String tag) {
        Log.d(TAG, "getExamIds");
        // Unlike getExams, this ignores status, so disabled exams of the tag are included. No
        // ORDER BY is given, so the ids come in whatever order SQLite returns.
        Cursor cursor = mDatabase.query("exam", new String[] {"exam_id"},
                "tag = ? ", new String[] {tag}, null, null, null);
        List<Integer> examIds = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            examIds.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        return examIds;
    }

    /**
     * Updates the last open date of an exam
     */
    public void updateLastOpenDate(String examId, String date) {
        Log.d(TAG, "updateLastOpenDate: ");
        ContentValues values = new ContentValues();
        // The date string is stored exactly as given. getExams sorts through
        // datetime(last_open_date), so the value must be in a format datetime() understands, or
        // this exam sorts as if it had no date.
        values.put("last_open_date", date);

        String where = "exam_id=?";
        String[] whereArgs = new String[] {examId};

        mDatabase.update("exam", values, where, whereArgs);
    }

    /**
     * Gets count from table test
     */
    public long getTestCount() {
        Log.d(TAG, "getTestCount: ");
        // queryNumEntries runs a COUNT query, so no rows are loaded just to count them.
        return DatabaseUtils.queryNumEntries(mDatabase, "test");

    }

    /**
     * Gets count from table test of specified exam ID
     */
    public long getTestCountByExam(String examId) {
        Log.d(TAG, "getTestCountByExam: ");
        // Counts every test of one exam, whatever its status or attempt flag. Example: an exam
        // with ten stored tests returns 10.
        return DatabaseUtils.queryNumEntries(mDatabase, "test",
                "exam_id = ?", new String[] {examId});

    }

    /**
     * Gets count of attempted test for a specified exam ID
     */
    public long getAttemptedTestCountByExam(String examId) {
        Log.d(TAG, "getAttemptedTestCountByExam: ");
        // Counts only rows whose is_attempted is exactly 1, which either updateTestAttemptedStatus
        // overload sets. Continuing the example, if 3 of those ten tests were attempted this
        // returns 3, while getTestCountByExam still returns 10.
        String where = "exam_id= ? and is_attempted = 1 ";
        return DatabaseUtils.queryNumEntries(mDatabase, "test", where,
                new String[] {examId});

    }

    /**
     * Gets count of attempted test from table test
     */
    public long getAttemptedTestCount() {
        Log.d(TAG, "getAttemptedTestCount: ");
        String where = "is_attempted = 1 ";
        // Same attempted condition across all exams. The filter is a literal, so the argument
        // array is null.
        return DatabaseUtils.queryNumEntries(mDatabase, "test", where, null);

    }

    /**
     * Checks for availability of a test in test table
     */
    public boolean isTestAvailable(String testHash) {
        Log.d(TAG, "isTestAvailable: ");
        // True when at least one test row has this hash. Counting gives a single number instead of
        // loading the matching row.
        String where = "test_hash = ?";
        String[] args = new String[] {testHash};
        return DatabaseUtils.queryNumEntries(mDatabase, "test", where, args) > 0;
    }

    /**
     * Deletes all test data from test table
     */
    public int deleteAllTestData() {
        Log.d(TAG, "deleteAllTestData: ");
        // The "1" condition matches every row, so the whole test table is emptied and the number
        // of deleted rows is returned.
        return mDatabase.delete("test", "1", null);
    }

    /**
     * Deletes test from table test specified by test hash
     */
    public int deleteTestDataByTestHash(String testHash) {
        Log.d(TAG, "deleteTestDataByTestHash: ");
        String[] whereArgs = new String[] {testHash};
        // Removes the test or tests with this hash and returns the count. Zero means nothing
        // matched.
        String where = "test_hash = ? ";
        return mDatabase.delete("test", where, whereArgs);
    }

    /**
     * Inserts test data into test table
     */
    public void insertTestData(TestRepo.TestData testData) {
        Log.d(TAG, "insertTestData :" + testData.getTestName());
        // Values are keyed by column name, so their order here does not affect the insert. The
        // readers, however, read positions 0 to 15, which follow the table's column order, not
        // this order.
        ContentValues values = new ContentValues();
        values.put("test_hash", testData.getTestHash());
        values.put("exam_id", testData.getExamId());
        values.put("test_name", testData.getTestName());
        values.put("test_description", testData.getTestDesc());
        values.put("total_question", testData.getTotalQues());
        values.put("total_time", testData.getTotalTime());
        values.put("test_status", testData.getTestStatus());
        values.put("is_attempted", testData.getIsAttempted());
        values.put("sequence_no", testData.getSequenceNo());
        values.put("is_notify", testData.getIsNotify());
        values.put("test_add_date", testData.getTestAddDate());
        values.put("test_positive_mark", testData.getPositiveMarks());
        values.put("test_negative_mark", testData.getNegativeMarks());
        values.put("mark_obtain", testData.getMarkObtain());
        values.put("percentage", testData.getPercentage());
        values.put("tag", testData.getTestTag());

        mDatabase.insert("test", null, values);
    }

    /**
     * Gets list of all tests specified by exam ID
     */
    public List<TestRepo.TestData> getTestList(String examId) {
        Log.d(TAG, "getTestList: " + examId);
        String where = "exam_id= ?";
        // Newest test_add_date first. Tests whose date is NULL or not parseable by datetime() sort
        // last. Every test of the exam is returned regardless of tag, status or attempt flag.
        String order = "datetime(test_add_date) desc ";
        Cursor cursor = mDatabase.query("test", null, where, new String[] {examId},
                null, null, order);
        List<TestRepo.TestData> testList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns 0 to 15 are taken in table order: hash, exam id, name, total questions,
            // total time, description, add date, status, attempted, sequence, notify, positive
            // marks, negative marks, mark obtained, percentage and tag. The three other test
            // readers repeat this mapping and must change together with it.
            TestRepo.TestData test = new TestRepo.TestData();
            test.setTestHash(cursor.getString(0));
            test.setExamId(cursor.getInt(1));
            test.setTestName(cursor.getString(2));
            test.setTotalQues(cursor.getString(3));
            test.setTotalTime(cursor.getString(4));
            test.setTestDesc(cursor.getString(5));
            test.setTestAddDate(cursor.getString(6));
            test.setTestStatus(cursor.getInt(7));
            test.setIsAttempted(cursor.getInt(8));
            test.setSequenceNo(cursor.getInt(9));
            test.setIsNotify(cursor.getInt(10));
            test.setPositiveMarks(cursor.getDouble(11));
            test.setNegativeMarks(cursor.getDouble(12));
            test.setMarkObtain(cursor.getDouble(13));
            test.setPercentage(cursor.getDouble(14));
            test.setTestTag(cursor.getString(15));
            testList.add(test);
            cursor.moveToNext();
        }
        cursor.close();
        return testList;
    }

    /**
     * Gets list of tests of an exam. Sorting by "date" returns tests added after the specified date,
     * otherwise tests added up to that date (or without date) ordered by sequence number
     */
    public List<TestRepo.TestData> getLastTestListByDate(String examId, String until, String sortBy) {
        Log.d(TAG, "getLastTestListByDate: " + examId + " " + sortBy);
        String orderBy, where;
        // sortBy must not be null, since equals is called on it. Any value other than exactly
        // "date", such as "Date" or "seq", takes the sequence branch.
        if (sortBy.equals("date")) {
            // In "date" mode, only tests added strictly after until are returned, newest first.
            // datetime(?) rewrites the bound until value into SQLite's standard date-time text,
            // and it is compared as text with the stored test_add_date, so stored dates must use
            // that same layout to compare in time order. A NULL add date never satisfies ">", so
            // undated tests are excluded here.
            orderBy = "datetime(test_add_date) desc ";
            where = "exam_id= ? and test_add_date > datetime(?)";
        } else {
            // Otherwise, tests added at or before until, plus tests with no add date, ordered by
            // sequence_no. When until parses, the two modes split the exam's dated tests at until
            // with no overlap, and undated tests appear only in this one.
            orderBy = "sequence_no  asc";
            where = "exam_id= ? and (test_add_date <= datetime(?)"
                    + " or test_add_date is null)";
        }

        // The bound values fill the two placeholders in order: examId first, then until.
        Cursor cursor = mDatabase.query("test", null, where, new String[] {examId, until},
                null, null, orderBy);
        List<TestRepo.TestData> testList = new ArrayList<>();
        // Empty results leave isAfterLast true after moveToFirst, so an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TestRepo.TestData test = new TestRepo.TestData();
            test.setTestHash(cursor.getString(0));
            test.setExamId(cursor.getInt(1));
            test.setTestName(cursor.getString(2));
            test.setTotalQues(cursor.getString(3));
            test.setTotalTime(cursor.getString(4));
            test.setTestDesc(cursor.getString(5));
            test.setTestAddDate(cursor.getString(6));
            test.setTestStatus(cursor.getInt(7));
            test.setIsAttempted(cursor.getInt(8));
            test.setSequenceNo(cursor.getInt(9));
            test.setIsNotify(cursor.getInt(10));
            test.setPositiveMarks(cursor.getDouble(11));
            test.setNegativeMarks(cursor.getDouble(12));
            test.setMarkObtain(cursor.getDouble(13));
            test.setPercentage(cursor.getDouble(14));
            test.setTestTag(cursor.getString(15));
            testList.add(test);
            cursor.moveToNext();
        }
        cursor.close();
        return testList;
    }

    /**
     * Gets list of tests specified by exam ID and tag, filtered relative to specified date
     */
    public List<TestRepo.TestData> getTestListByIdAndTag(String examId, String tag, String until, String sortBy) {
        Log.d(TAG, "getTestListByIdAndTag: " + examId + " " + tag);
        String orderBy, where;
        Cursor cursor;
        // A null or empty tag selects tests whose tag is NULL. A test stored with an empty-string
        // tag matches neither branch, because '' is not NULL and only non-empty tags use "tag =
        // ?".
        if (tag != null && !tag.isEmpty()) {
            // As in getLastTestListByDate, only an exact "date" picks the after-until,
            // newest-first filter, and sortBy must be non-null.
            if (sortBy.equals("date")) {
                orderBy = "datetime(test_add_date) desc ";
                where = "exam_id= ? and tag= ? and test_add_date > datetime(?)";
            } else {
                orderBy = "sequence_no  asc";
                where = "exam_id= ? and tag = ? and (test_add_date <= datetime(?)"
                        + " or test_add_date is null)";
            }

            // Three arguments bind examId, tag and until in placeholder order.
            cursor = mDatabase.query("test", null, where, new String[]{examId, tag, until},
                    null, null, orderBy);
        } else {
            if (sortBy.equals("date")) {
                orderBy = "datetime(test_add_date) desc ";
                where = "exam_id= ? and tag is null and test_add_date > datetime(?)";
            } else {
                orderBy = "sequence_no  asc";
                where = "exam_id= ? and tag is null and (test_add_date <= datetime(?)"
                        + " or test_add_date is null)";
            }
            // This branch uses "tag is null" because "tag = ?" can never match NULL in SQL. It has
            // no tag placeholder, so only examId and until are bound, in that order. The query is
            // assembled as raw SQL, but the id and date still go through placeholders.
            String query = "select * from test where "
                    + where + " order by " + orderBy;
            cursor = mDatabase.rawQuery(query, new String[] {examId, until});
        }
        List<TestRepo.TestData> testList = new ArrayList<>();
        // Both branches end with the same cursor, which is mapped with the same positions 0 to 15
        // as the other test readers.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TestRepo.TestData test = new TestRepo.TestData();
            test.setTestHash(cursor.getString(0));
            test.setExamId(cursor.getInt(1));
            test.setTestName(cursor.getString(2));
            test.setTotalQues(cursor.getString(3));
            test.setTotalTime(cursor.getString(4));
            test.setTestDesc(cursor.getString(5));
            test.setTestAddDate(cursor.getString(6));
            test.setTestStatus(cursor.getInt(7));
            test.setIsAttempted(cursor.getInt(8));
            test.setSequenceNo(cursor.getInt(9));
            test.setIsNotify(cursor.getInt(10));
            test.setPositiveMarks(cursor.getDouble(11));
            test.setNegativeMarks(cursor.getDouble(12));
            test.setMarkObtain(cursor.getDouble(13));
            test.setPercentage(cursor.getDouble(14));
            test.setTestTag(cursor.getString(15));
            testList.add(test);
            cursor.moveToNext();
        }
        cursor.close();
        return testList;
    }

    /**
     * Updates test status to is_attempted = 1 specified by test hash
     */
    public void updateTestAttemptedStatus(String testHash) {
        Log.d(TAG, "updateTestAttemptedStatus: " );
        ContentValues values = new ContentValues();
        // Only sets the attempted flag. mark_obtain and percentage keep their previous values,
        // unlike the three-argument overload.
        values.put("is_attempted", 1);

        String where = "test_hash=?";
        String[] whereArgs = new String[] {testHash};

        mDatabase.update("test", values, where, whereArgs);
    }

    /**
     * Updates test details specified by test hash
     */
    public void updateTestAttemptedStatus(String testHash, double markObtain, String percentage) {
        Log.d(TAG, "updateTestAttemptedStatus: " );
        ContentValues values = new ContentValues();
        // Sets the flag and the results in one update. percentage is stored as the given String,
        // but the readers fetch column 14 with getDouble, so it should hold a plain number such as
        // "72.5" to read back as 72.5.
        values.put("is_attempted", 1);
        values.put("mark_obtain", markObtain);
        values.put("percentage", percentage);

        String where = "test_hash=?";
        String[] whereArgs = new String[] {testHash};

        // No row is changed when the hash matches nothing, and the method gives no sign of that.
        mDatabase.update("test", values, where, whereArgs);
    }

    /**
     * Gets test details from table test object specified by test hash
     */
    public TestRepo.TestData getTest(String testHash) {
        Log.d(TAG, "isTestAvailable: " );
        String where = "test_hash= ?";
        // Selects every column of the test with this hash for mapping by position.
        Cursor cursor = mDatabase.query("test", null, where, new String[] {testHash},
                null, null, null);
        // Returns null when no test has this hash. If several rows share it, only the first is
        // used. The cursor is closed on both paths before returning.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            TestRepo.TestData test = new TestRepo.TestData();
            test.setTestHash(cursor.getString(0));
            test.setExamId(cursor.getInt(1));
            test.setTestName(cursor.getString(2));
            test.setTotalQues(cursor.getString(3));
            test.setTotalTime(cursor.getString(4));
            test.setTestDesc(cursor.getString(5));
            test.setTestAddDate(cursor.getString(6));
            test.setTestStatus(cursor.getInt(7));
            test.setIsAttempted(cursor.getInt(8));
            test.setSequenceNo(cursor.getInt(9));
            test.setIsNotify(cursor.getInt(10));
            test.setPositiveMarks(cursor.getDouble(11));
            test.setNegativeMarks(cursor.getDouble(12));
            test.setMarkObtain(cursor.getDouble(13));
            test.setPercentage(cursor.getDouble(14));
            test.setTestTag(cursor.getString(15));
            cursor.close();
            return test;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Gets content list specified by category
     */
    public List<AppReading> getContentListByCategory(String category) {
        Log.d(TAG, "getContentListByCategory: " + category);

        String where = "category= ? ";
        String order = "sequence_no asc";
        // Rows are read by positions 0 to 10: hash, title, add date, url, category, subcategory,
        // type, sequence, notify, content and bookmark. Every AppReading reader below repeats this
        // mapping. The category must match exactly, and the results come in sequence_no order.
        Cursor cursor = mDatabase.query("app_reading", null, where, new String[] {category},
                null, null, order);
        List<AppReading> contentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return contentList;
    }

    /**
     * Gets content list specified by category and subcategory
     */
    public List<AppReading> getContentListByCategory(String category, String subCategory) {
        Log.d(TAG, "getContentListByCategory: " + category + " " + subCategory);

        // Both category and subcategory must match exactly. A row with a NULL subcategory can
        // never equal a bound value, so it is not returned.
        String where = "category = ? " + "and " +
                "subcategory = ? ";
        String[] whereArgs = new String[] {category, subCategory};
        String order = "sequence_no asc";
        Cursor cursor = mDatabase.query("app_reading", null, where, whereArgs,
                null, null, order);
        List<AppReading> contentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return contentList;
    }

    /**
     * Gets content list specified by category in descending order by date
     */
    public List<AppReading> getCurrentAffairsByCategory(String category) {
        Log.d(TAG, "getCurrentAffairsByCategory: " + category);
        // Sorted oldest first in SQL, then walked from the last row back to the first, so the list
        // comes out newest first. Example: add dates D1 < D2 < D3 give cursor rows D1, D2, D3 and
        // the list D3, D2, D1.
        String order = "datetime(add_date) ASC ";
        String where = "category= ? ";
        Cursor cursor = mDatabase.query("app_reading", null, where, new String[] {category},
                null, null, order);
        List<AppReading> contentList = new ArrayList<>();
        // On an empty cursor moveToLast fails and isBeforeFirst reports true, so the loop never
        // runs and an empty list is returned.
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToPrevious();
        }
        cursor.close();
        return contentList;
    }

    /**
     * Gets list of bookmarked contents
     */
    public List<AppReading> getBookmarkList() {
        Log.d(TAG, "getBookmarkList: ");
        String order = "datetime(add_date) ASC ";
        // Only rows with bookmark exactly 1, which updateBookmark can set, are returned, from
        // every category. The same backward walk as getCurrentAffairsByCategory gives newest
        // first.
        String where = " bookmark = 1";
        Cursor cursor = mDatabase.query("app_reading", null, where, null,
                null, null, order);
        List<AppReading> contentList = new ArrayList<>();
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToPrevious();
        }
        cursor.close();
        return contentList;

    }

    /**
     * Gets list of contents for specified exam
     */
    public List<AppReading> getContentListByExamId(String examId) {
        Log.d(TAG, "getContentListByExamId: " + examId);
        // The exam id is matched against the subcategory column, and category plays no part. Rows
        // come in sequence_no order.
        String where = "subcategory= ?";
        String order = "sequence_no asc";
        Cursor cursor = mDatabase.query("app_reading", null, where, new String[] {examId},
                null, null, order);
        List<AppReading> contentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return contentList;
    }

    /**
     * Gets content list for specified exam Id and content type
     */
    public List<AppReading> getContentListForExam(String examId, String type) {
        Log.d(TAG, "getContentListForExam: " + examId + " " + type);
        // Narrows the exam's content, matched through subcategory, to one exact type value.
        String where = "subcategory =? and "
                + "type = ? ";
        String[] whereArgs = new String[] {examId, type};
        String order = "sequence_no asc";
        Cursor cursor = mDatabase.query("app_reading", null, where, whereArgs, null,
                null, order);
        List<AppReading> contentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            contentList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return contentList;
    }

    /**
     * Update bookmark column of a content specified by post hash
     */
    public void updateBookmark(String hash, int bookmark) {
        Log.d(TAG, "updateBookmark: ");
        ContentValues values = new ContentValues();
        // Any int is stored, but only the value 1 makes a row appear in getBookmarkList. Inserting
        // the same content again through insertAppReadingData writes bookmark 0.
        values.put("bookmark", bookmark);
        String where = "post_hash = ? ";
        mDatabase.update("app_reading", values, where, new String[] {hash});
    }

    /**
     * Gets count of contents specified by exam Id from app reading table
     */
    public long getContentCountByExamId(String subcategory) {
        Log.d(TAG, "getContentCountByExamId: " + subcategory);
        // Counts by subcategory, which the content readers above match against an exam id.
        String where = "subcategory=?";
        String[] whereArgs = new String[] {subcategory};
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading",
                where, whereArgs);
    }

    /**
     * Gets count of contents specified by exam Id and content type from app reading table
     */
    public long getContentCountByExamIdAndType(String subcategory, String type) {
        Log.d(TAG, "getContentCountByExamIdAndType: " + subcategory + " " + type);
        // Counts the same rows that getContentListForExam would return for these arguments.
        String where = "subcategory = ? and "
                + "type = ? ";
        String[] whereArgs = new String[] {subcategory, type};
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading",
                where, whereArgs);
    }

    /**
     * Gets count of contents specified by content category and subcategory from app reading table
     */
    public long getContentCount(String category, String subcategory) {
        Log.d(TAG, "getContentCount: " + category + " " + subcategory);
        // Counts the same rows as the two-argument getContentListByCategory, without loading them.
        String where = "category = ? and "
                + "subcategory = ? ";
        String[] whereArgs = new String[] {category, subcategory};
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading",
                where, whereArgs);
    }

    /**
     * Gets count of contents from app reading table specified by content hash
     */
    public long getContentCountByHash(String hash) {
        Log.d(TAG, "getContentCountByHash: ");
        // A result above zero means content with this post_hash is already stored. The hash is
        // bound, not written into the SQL text.
        String where = "post_hash =?";
        String[] whereArgs = new String[] {hash};
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading",
                where, whereArgs);
    }

    /**
     * Gets count of contents from app reading table specified by content category
     */
    public long getContentCountByCategory(String category) {
        Log.d(TAG, "getContentCountByCategory: ");
        // Exact match on category, the same column that insertAppReadingData trims before storing.
        String where = "category=?";
        String[] whereArgs = new String[] {category};
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading",
                where, whereArgs);
    }

    /**
     * Gets entire content count from app reading table
     */
    public long getAppReadingCount() {
        Log.d(TAG, "getAppReadingCount: ");
        // Counts every row of app_reading.
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading");
    }

    /**
     * Deletes entire app reading table
     */
    public int deleteAllAppReadingData() {
        Log.d(TAG, "deleteAllAppReadingData: ");
        // The "1" condition empties app_reading, bookmarked rows included, and returns the number
        // removed.
        return mDatabase.delete("app_reading", "1", null);
    }

    /**
     * Deletes all content from app reading table specified by content category
     */
    public int deleteAllAppReadingDataByCategory(String category) {
        Log.d(TAG, "deleteAllAppReadingDataByCategory: ");
        // Exact match only. insertAppReadingData trims category when storing, so a value passed
        // here with surrounding spaces will not match the stored rows.
        String where = "category=?";
        String[] whereArgs = new String[] {category};
        return mDatabase.delete("app_reading", where, whereArgs);
    }

    /**
     * Deletes content from app reading table
     */
    public int deleteAppReadingDataById(String hash) {
        Log.d(TAG, "deleteAppReadingDataById: ");
        String where = "post_hash = ?";
        // Removes content with this post_hash under every category and subcategory.
        String[] whereArgs = new String[] {hash};
        return mDatabase.delete("app_reading", where, whereArgs);
    }

    /**
     * Deletes content from app reading table of an exam
     */
    public int deleteExamAppReadingData(String hash, String examId) {
        Log.d(TAG, "deleteExamAppReadingData: ");
        // Removes the content only where both the hash and the exam's subcategory match, so the
        // same hash stored under another exam is kept.
        String where = "post_hash =? and subcategory"
                + " = ? ";
        String[] whereArgs = new String[] {hash, examId};
        return mDatabase.delete("app_reading", where, whereArgs);
    }

    /**
     * Gets list of sub categories specified by categories
     */
    public List<String> getSubCategories(String categories) {
        Log.d(TAG, "getSubCategories: " + categories);
        // The categories string is written into the SQL text as the body of the IN list, so it
        // must already be valid SQL list syntax, such as 1,2 or 'a','b'. DISTINCT keeps each
        // subcategory once.
        String query = "select distinct(subcategory) from app_reading"
                + " where category IN (" + categories + ")" ;
        Cursor cursor = mDatabase.rawQuery(query, null);
        List<String> subCategories = new ArrayList<>();

        // NULL subcategories are logged and skipped, so only non-null values are returned, each
        // once.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0) != null) {
                    subCategories.add(cursor.getString(0));
                } else {
                    Log.d(TAG, "getSubCategories: tag is null");
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return subCategories;
    }

    /**
     * Inserts content into app reading table
     */
    public void insertAppReadingData(AppReading appReading) {
        Log.d(TAG, "insertAppReadingData :");
        ContentValues values = new ContentValues();
        values.put("post_hash", appReading.getHash());
        values.put("title", appReading.getTitle());
        values.put("add_date", appReading.getAddDate());
        values.put("url", appReading.getUrl());
        // category is trimmed before storing, so getCategory must not return null. The other text
        // fields are stored as given.
        values.put("category", appReading.getCategory().trim());
        values.put("subcategory", appReading.getSubcategory());
        values.put("type", appReading.getType());
        values.put("sequence_no", appReading.getSequenceNo());
        values.put("is_notify", appReading.getIsNotify());
        values.put("content", appReading.getContent());
        // Every inserted row starts unbookmarked, whatever the AppReading object holds.
        values.put("bookmark", 0);

        mDatabase.insert("app_reading", null, values);
    }

    /**
     * Inserts home element data into home table
     */
    public void insertHomeElementData(HomeElement homeElement) {
        Log.d(TAG, "insertHomeElementData :" + homeElement.getTitle1());
        ContentValues values = new ContentValues();
        // Inserted by column name, while the readers expect positions id, status, title1, title2,
        // sequence. The table's column order, not this order, must match those reads.
        values.put("element_id", homeElement.getHomeElementId());
        values.put("title1", homeElement.getTitle1());
        values.put("title2", homeElement.getTitle2());
        values.put("status", homeElement.getStatus());
        values.put("sequence_no", homeElement.getSeqNo());

        mDatabase.insert("home_element", null, values);
    }

    /**
     * Gets count of home elements
     */
    public long getHomeElementCount() {
        Log.d(TAG, "getHomeElementCount: ");
        // Counts every home element, enabled or not.
        return DatabaseUtils.queryNumEntries(mDatabase, "home_element");
    }

    /**
     * Deletes all home element data
     */
    public int deleteAllHomeElementData() {
        Log.d(TAG, "deleteAllHomeElementData: ");
        // The "1" condition empties home_element and returns the number of rows removed.
        return mDatabase.delete("home_element", "1", null);
    }

    /**
     * Gets home element name specified by home element Id
     */
    public String getHomeElementName(String elementId) {
        Log.d(TAG, "getHomeElementName: ");
        Cursor cursor = null;
        // Returns title1 of the matching element, or the empty string when none matches, whatever
        // its status.
        String name = "";
        String[] columns = {"title1"};
        cursor = mDatabase.query("home_element", columns, "element_id = ?",
                new String[] {elementId}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            name = cursor.getString(0);
        }
        else
            Log.d(TAG, "getHomeElementName: cursor null ");
        cursor.close();
        return name;
    }

    /**
     * Gets list of enabled home elements shown in the left menu
     */
    public List<HomeElement> getHomeElementsForLeftMenu() {
        Log.d(TAG, "getHomeElementsForLeftMenu: ");
        // Keeps only elements with status 1 and removes a fixed set of five ids written into the
        // SQL. This set adds 237 to the four ids that getHomeElements excludes, so the left menu
        // can show one element fewer. The results come in sequence_no order.
        String query = "select * from home_element"
                + " where status='1' and "
                + "element_id not IN(234,235,236,237,297"
                + ") order by sequence_no asc" ;

        Cursor cursor = mDatabase.rawQuery(query, null);
        List<HomeElement> homeElements = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HomeElement homeElement = new HomeElement();
            // Positions 0 to 4 are read as id, status, title1, title2 and sequence;
            // getHomeElements uses the same mapping.
            homeElement.setHomeElementId(cursor.getInt(0));
            homeElement.setStatus(cursor.getInt(1));
            homeElement.setTitle1(cursor.getString(2));
            homeElement.setTitle2(cursor.getString(3));
            homeElement.setSeqNo(cursor.getInt(4));
            homeElements.add(homeElement);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getHomeElements: homeElements size " + homeElements.size());
        return homeElements;
    }

    /**
     * Gets list of enabled home elements, excluding some element IDs
     */
    public List<HomeElement> getHomeElements() {
        Log.d(TAG, "getHomeElements: ");
        // Same as the left-menu query except that 237 is not excluded, so that element appears
        // here when its status is 1.
        String query = "select * from home_element"
                + " where status='1' and "
                + "element_id not IN(234,235,236,297" +
                ") order by sequence_no asc" ;

        Cursor cursor = mDatabase.rawQuery(query, null);
        List<HomeElement> homeElements = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HomeElement homeElement = new HomeElement();
            homeElement.setHomeElementId(cursor.getInt(0));
            homeElement.setStatus(cursor.getInt(1));
            homeElement.setTitle1(cursor.getString(2));
            homeElement.setTitle2(cursor.getString(3));
            homeElement.setSeqNo(cursor.getInt(4));
            homeElements.add(homeElement);
            cursor.moveToNext();
        }
        cursor.close();
        return homeElements;
    }

    /**
     * Gets status of a home element specified by home element ID
     */
    public boolean getHomeElementStatus(String elementId) {
        Log.d(TAG, "getHomeElementStatus: " + elementId);
        Cursor cursor = null;
        boolean status = false;
        String[] columns = {"status"};
        // The where clause already requires status 1, so any matching row holds 1. The result is
        // therefore true exactly when an enabled element with this id exists.
        cursor = mDatabase.query("home_element", columns, "element_id= ? and "
                        + "status= 1",
                new String[] {elementId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int value = cursor.getInt(0);
            if (value == 1)
                status = true;
        }
        cursor.close();
        return status;
    }

    /**
     * Get list of all community which is checked by user separated by comma
     */
    public String getCheckedCommunityIds() {
        Log.d(TAG, "getCheckedCommunityIds: ");
        // Builds a comma-separated list of the community_id values whose status is 1. Example: ids
        // 4, 9 and 12 build "4,9,12," and then return "4,9,12". With no checked communities it
        // returns the empty string. getPostsByCommunities accepts this format.
        String where = "status = 1";
        String[] columns = {"community_id"};
        Cursor cursor = mDatabase.query("community", columns, where, null,null,
                null, null);
        cursor.moveToFirst();
        String communityIds = "";
        while (!cursor.isAfterLast()) {
            // Each id gets a comma after it; the comma after the last id is removed once the loop
            // ends.
            communityIds += cursor.getInt(0) + ",";
            cursor.moveToNext();
        }
        cursor.close();
        if (communityIds.isEmpty()) {
            return communityIds;
        } else {
            // Remove extra comma at end
            communityIds = communityIds.substring(0, communityIds.length() - 1);
            // substring drops exactly one character, the comma after the last id.
            return communityIds;
        }
    }

    /**
     * Checks whether a specific community is checked by user or not
     */
    public boolean isCommunityChecked(String communityId) {
        Log.d(TAG, "isCommunityChecked: " + communityId);
        String where = "community_id = ? and "
                + "status = 1 ";
        String[] whereArgs = new String[] {communityId};
        // True only when the community exists and has status 1. A missing community and an
        // unchecked one both give false.
        return DatabaseUtils.queryNumEntries(mDatabase, "community",
                where, whereArgs) > 0;
    }

    /**
     * Get list of all unchecked community separated by comma
     */
    public String getUncheckedCommunityIds() {
        Log.d(TAG, "getUncheckedCommunityIds: ");
        // Same list builder for status 0. A community with any status other than 0 or 1 appears in
        // neither list.
        String where = "status = 0";
        String[] columns = {"community_id"};
        Cursor cursor = mDatabase.query("community", columns, where, null,null,
                null, null);
        cursor.moveToFirst();
        String communityIds = "";
        while (!cursor.isAfterLast()) {
            communityIds += cursor.getInt(0) + ",";
            cursor.moveToNext();
        }
        cursor.close();
        if (communityIds.isEmpty()) {
            return communityIds;
        } else {
            // Remove extra comma at end
            communityIds = communityIds.substring(0, communityIds.length() - 1);
            return communityIds;
        }
    }

    /**
     * Gets list of checked community from community table
     */
    public List<Community> getCheckedCommunities() {
        Log.d(TAG, "getCheckedCommunities: ");
        String where = "status = 1";
        // Only three columns are selected, so the returned Community objects carry just id, tag
        // and hashtag. About, counts and status keep their defaults.
        String[] columns = {"community_id", "tag",
                "hashtag"};
        Cursor cursor = mDatabase.query("community", columns, where, null,null,
                null, null);
        cursor.moveToFirst();
        List<Community> communityList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Community community = new Community();
            community.setCommunityId(cursor.getString(0));
            community.setTag(cursor.getString(1));
            community.setCommunityHashTag(cursor.getString(2));
            communityList.add(community);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getCheckedCommunities: size :" + communityList.size());
        return communityList;
    }

    /**
     * Gets list of community object from community table
     */
    public List<Community> getAllCommunities() {
        Log.d(TAG, "getAllCommunities: ");
        // Reads every column by positions 0 to 6: id, tag, about, post count, follower count,
        // status and hashtag. These must follow the community table's column order.
        Cursor cursor = mDatabase.query("community", null, null, null, null,
                null, null);
        cursor.moveToFirst();
        List<Community> communityList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Community community = new Community();
            community.setCommunityId(cursor.getString(0));
            community.setTag(cursor.getString(1));
            community.setAbout(cursor.getString(2));
            community.setCountPost(cursor.getLong(3));
            community.setCountFollower(cursor.getLong(4));
            community.setStatus(cursor.getInt(5));
            community.setCommunityHashTag(cursor.getString(6));
            communityList.add(community);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getAllCommunities: size :" + communityList.size());
        return communityList;
    }

    /**
     * Deletes all communities from table community
     */
    public int deleteAllCommunities() {
        Log.d(TAG, "deleteAllCommunities: ");
        // The "1" condition removes every community, checked or not, and the number removed is
        // logged and returned.
        int deleted = mDatabase.delete("community", "1", null);
        Log.d(TAG, "deleteAllGroups: delete response " + deleted);
        return deleted;
    }

    /**
     * Inserts community object into table community
     */
    public void insertCommunity(Community community) {
        Log.d(TAG, "insertCommunity :" + community.getTag());
        ContentValues values = new ContentValues();
        values.put("community_id", community.getCommunityId());
        values.put("tag", community.getTag());
        values.put("about", community.getAbout());
        values.put("post_count", community.getCountPost());
        values.put("follower_count", community.getCountFollower());
        values.put("status", community.getStatus());
        values.put("hashtag", community.getCommunityHashTag());

        mDatabase.insert("community", null, values);
    }

    /**
     * Updates the checked / unchecked status of community from community table
     */
    public void updateCommunityStatus(String communityId, boolean status) {
        Log.d(TAG, "updateCommunityStatus: " + communityId + "  " + status);
        ContentValues values = new ContentValues();
        // Maps the boolean to 1 or 0, the two values that getCheckedCommunityIds and
        // getUncheckedCommunityIds filter on.
        if (status) {
            values.put("status", 1);
        } else {
            values.put("status", 0);
        }

        String where = "community_id=?";
        String[] whereArgs = new String[] {communityId};
        mDatabase.update("community", values, where, whereArgs);
    }

    /**
     * Gets post count of a community
     */
    public long getPostCount(String communityId) {
        Log.d(TAG, "getCareerCommentsCount: " + communityId);
        // Counts posts whose post_community_id equals the given id.
        String where = "post_community_id = ? ";
        String[] whereArgs = new String[] {communityId};
        return DatabaseUtils.queryNumEntries(mDatabase, "post", where, whereArgs);
    }

    /**
     * Gets entire post count from table post
     */
    public long getTotalPostCount() {
        Log.d(TAG, "getTotalPostCount: ");
        return DatabaseUtils.queryNumEntries(mDatabase, "post");
    }

    /**
     * Gets new post count
     */
    public long getNewPostCount() {
        Log.d(TAG, "getNewPostCount: ");
        // Counts posts with is_read 0. After updatePostReadColumn this is 0 until posts with
        // is_read 0 are inserted again.
        String where = "is_read = 0 ";
        return DatabaseUtils.queryNumEntries(mDatabase, "post", where, null);
    }

    /**
     * Gets gallery post count
     */
    public long getGalleryPostCount() {
        Log.d(TAG, "getGalleryPostCount: ");
        // Uses the same app_id filter as getGalleryPosts, written as a literal, so no arguments
        // are bound.
        String where = "app_id = 1272";
        return DatabaseUtils.queryNumEntries(mDatabase, "post", where, null);
    }

    /**
     * Gets max post ID from table post
     */
    public long getMaxPostId () {
        Log.d(TAG, "getMaxPostId: ");
        // MAX returns exactly one row even on an empty table, and its value is then NULL. The
        // value is read with getLong. The null branch only guards the rawQuery result.
        String query = "select max(post_id) from post";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            long maxPostId = cursor.getLong(0);
            cursor.close();
            return maxPostId;
        } else {
            Log.d(TAG, "getMaxPostId: cursor null return 0");
            return 0;
        }
    }

    /**
     * Checks whether entire post detail available in table post specified by post ID or not
     */
    public boolean isPostAvailable (String postId) {
        Log.d(TAG, "isPostAvailable: " + postId);
        // True when at least one post row has this id, checked by counting.
        String where = "post_id = ? ";
        return DatabaseUtils.queryNumEntries(mDatabase, "post", where,
                new String[] {postId}) > 0;
    }

    /**
     * Deletes entire data from post table
     */
    public int deleteAllPosts() {
        Log.d(TAG, "deleteAllPosts: ");
        // The "1" condition removes every post and the count removed is logged and returned.
        int deleted =  mDatabase.delete("post", "1", null);
        Log.d(TAG, "deleteAllPosts: delete response " + deleted);
        return deleted;
    }

    /**
     * Deletes post from table post specified by post Id
     */
    public void deletePostById(int postId) {
        Log.d(TAG, "deletePostById: ");
        // The int id is written into the where clause as digits, so no argument array is needed.
        // Deleting an id that is not stored changes nothing.
        mDatabase.delete("post", "post_id = " + postId
                , null);
    }

    /**
     * Inserts post object into table post
     */
    public void insertPost(Post post) {
        Log.d(TAG, "insertPost :" + post.getPostTitle());
        // Stores 33 columns by name. The readers below fetch positions 0 to 31 only and in table
        // order, so the table's column order decides which field each position fills.
        ContentValues values = new ContentValues();
        values.put("post_id", post.getPostId());
        values.put("post_community_id", post.getCommunityId());
        values.put("post_title", post.getPostTitle());
        values.put("post_description", post.getPostDescription());
        values.put("user_id", post.getUserId());
        values.put("fname", post.getFname());
        values.put("lname", post.getLname());
        values.put("user_org", post.getUserOrgName());
        values.put("user_job_title", post.getJobTitle());
        values.put("city", post.getCityName());
        values.put("user_image", post.getUserImage());
        values.put("post_type", post.getPostType());
        values.put("post_date", post.getPostDate());
        values.put("post_image", post.getPostImage());
        values.put("video_url", post.getVideoUrl());
        values.put("comment_count", post.getCommentCount());
        values.put("view_count", post.getViewCount());
        values.put("upvote_count", post.getUpvoteCount());
        values.put("spam_count", post.getSpamCount());
        values.put("upvote_flag", post.getUpvoteFlag());
        values.put("is_notify", post.getIsNotify());
        values.put("tag", post.getTag());
        values.put("status", post.getStatus());
        values.put("question_reward", post.getQuestionReward());
        values.put("correct_response", post.getCorrectResponse());
        values.put("is_user_post", post.getIsUserPost());
        values.put("question_attempt_flag", post.getQuesAttemptFlag());
        values.put("is_question_correct", post.getIsQuesCorrect());
        values.put("question_attempt_message", post.getAttemptMessage());
        values.put("app_id", post.getAppId());
        values.put("reserve1", post.getReserve1());
        values.put("community_hashtag", post.getCommunityHashTag());
        values.put("is_read", post.getIsRead());

        mDatabase.insert("post", null, values);
    }

    /**
     * Gets list of post specified by community IDs in descending order by date
     */
    public List<Post> getPostsByCommunities(String communityIds) {
        Log.d(TAG, "getPostsByCommunities: ");
        // splitList and placeholders turn the id list into bound parameters. Example: " 3, 7,,9"
        // gives ids 3, 7 and 9 and the clause "post_community_id IN (?,?,?)", and the three ids
        // are bound in that order.
        String[] ids = splitList(communityIds);
        String where = "post_community_id IN (" + placeholders(ids.length) + ")";
        // Sorted oldest first, with post_id breaking ties, then walked backwards. The list
        // therefore starts with the newest date, and among equal dates the higher post_id comes
        // first.
        String order = "datetime(post_date) ASC, post_id ASC";
        String query = "select * from post where "
                + where + " order by " + order;

        Cursor cursor = mDatabase.rawQuery(query, ids);
        List<Post> postList = new ArrayList<>();
        // An empty result leaves isBeforeFirst true after moveToLast, so an empty list is
        // returned.
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            Post post = new Post();
            // Positions 0 to 31 map to the post fields in table order. getPostById and
            // getGalleryPosts repeat the same mapping and must change together with it.
            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            postList.add(post);
            cursor.moveToPrevious();
        }
        cursor.close();
        return postList;
    }

    /**
     * Gets post from table post specified by post ID
     */
    public Post getPostById(String postId) {
        Log.d(TAG, "getPostById: " + postId);
        String where = "post_id =?";
        String[] whereArgs = new String[] {postId};
        Cursor cursor = mDatabase.query("post", null, where, whereArgs,
                null, null, null);
        // Always returns a Post, never null. With no matching row it is a fresh Post with default
        // fields, so callers must test a field or call isPostAvailable first. If several rows
        // matched, each pass overwrites the same object and the last row wins.
        Post post = new Post();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            cursor.moveToNext();
        }
        cursor.close();
        return post;
    }

    /**
     * Gets gallery posts (app_id 1272) in descending order by post ID
     */
    public List<Post> getGalleryPosts() {
        Log.d(TAG, "getGalleryPosts: ");
        // Only posts whose app_id equals 1272 are returned. Sorting by post_id ascending and
        // walking backwards puts the highest post_id first.
        String where = "app_id = ? ";
        String[] whereArgs = new String[] {"1272"};
        String order = "post_id asc ";
        Cursor cursor = mDatabase.query("post", null, where, whereArgs,
                null, null, order);
        List<Post> postList = new ArrayList<>();
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            Post post = new Post();
            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            postList.add(post);
            cursor.moveToPrevious();
        }
        cursor.close();
        return postList;
    }

    /**
     * Gets post object from table post with post ID greater than given one and not by user Id
     * where is_notify = 1
     */
    public Post getPostToNotify(String userId, String postId) {
        Log.d(TAG, "getPostToNotify: " + userId + "  " + postId);
        String[] columns = new String[] {"post_title", "post_description",
                "tag", "post_id" };
        // Matches posts with is_notify 1, a user_id different from the given one, and a post_id
        // above the given one. Only four columns are selected, so the returned Post carries title,
        // description, tag and id only.
        String where = "is_notify = 1 and "
                + "user_id != ? and "
                + "post_id > ?";
        Cursor cursor = mDatabase.query("post", columns, where,
                new String[] {userId, postId}, null, null, null);
        Post post = null;
        // Returns null when nothing matches. Otherwise the cursor jumps to the last row of the
        // result. The query has no ORDER BY, so which row that is depends on the order SQLite
        // returns.
        if (cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToLast();
            post = new Post();
            post.setPostTitle(cursor.getString(0));
            post.setPostDescription(cursor.getString(1));
            post.setTag(cursor.getString(2));
            post.setPostId(cursor.getInt(3));
        }
        cursor.close();
        return post;
    }

    /**
     * Update post read column in post table
     */
    public void updatePostReadColumn() {
        Log.d(TAG, "updatePostReadColumn: ");
        ContentValues values = new ContentValues();
        // A null where clause marks every post as read, after which getNewPostCount returns 0.
        values.put("is_read", 1);
        mDatabase.update("post", values,
                null, null);
    }

    /**
     * Update the upvote count and upvote flag for a post specified by post ID
     */
    public void updateUpvoteCount(String postId, long upvoteCount) {
        Log.d(TAG, "updateUpvoteCount: " + postId);
        ContentValues values = new ContentValues();
        values.put("upvote_count", upvoteCount);
        // Stores the given count as is and always sets upvote_flag to 1, so this cannot clear a
        // previous upvote flag.
        values.put("upvote_flag", 1L);
        mDatabase.update("post", values, "post_id= ?", new String[] {postId});
    }

    /**
     * Updates comment count for a post specified by post ID
     */
    public void updateCommentCountForPost(String postId, long commentCount) {
        Log.d(TAG, "updateCommentCountForPost: " + postId + "  " + commentCount);
        ContentValues values = new ContentValues();
        // The count is stored as given, not added to the stored value.
        values.put("comment_count", commentCount);
        mDatabase.update("post", values, "post_id= ?", new String[] {postId});
    }

    /**
     * Update post status from Post table specified by post Id
     */
    public void updatePostStatus(String postId, String status) {
        Log.d(TAG, "updatePostStatus: " + postId + "  " + status);
        ContentValues values = new ContentValues();
        // Status is stored as the given String and read back with getString by the post readers.
        values.put("status", status);
        mDatabase.update("post", values, "post_id= ?", new String[] {postId});
    }

    /**
     * Update question type Post
     */
    public void updateQuestionTypePost(String postId, String attemptMessage, int isCorrect) {
        Log.d(TAG, "updateQuestionTypePost: ");
        ContentValues values = new ContentValues();
        // Records the attempt result: the message and correctness flag as given, and
        // question_attempt_flag always set to 1.
        values.put("question_attempt_message", attemptMessage);
        values.put("is_question_correct", isCorrect);
        values.put("question_attempt_flag", 1);
        mDatabase.update("post", values, "post_id= ?", new String[] {postId});
    }

    /**
     * Inserts comment to career exchange table
     */
    public void insertCareerComment(CareerComment careerComment) {
        Log.d(TAG, "insertCareerComment: ");
        ContentValues values = new ContentValues();
        // parseInt throws NumberFormatException for a null or non-numeric id before anything is
        // written, so a comment with a bad id is never stored. The id is stored as an integer.
        values.put("comment_id", Integer.parseInt(careerComment.getCommentId()));
        values.put("comment", careerComment.getComment());
        values.put("first_name", careerComment.getFname());
        values.put("last_name", careerComment.getLname());
        values.put("user_image_url", careerComment.getUserImage());
        values.put("post_user_id", careerComment.getPostUserId());
        values.put("user_id", careerComment.getUserId());
        values.put("user_type", careerComment.getUserType());
        values.put("comment_date", careerComment.getDate());
        values.put("server_date", careerComment.getServerdate());
        values.put("comment_type", careerComment.getCommentType());
        values.put("comment_key", careerComment.getCommentKey());
        values.put("comment_tag", careerComment.getCommentTag());

        mDatabase.insert("career_exchange", null, values);
    }

    /**
     * Gets list of career comments from career exchange table
     */
    public List<CareerComment> getCareerComments() {
        Log.d(TAG, "getCareerComments: ");
        // Reads positions 0 to 12 in table order: id, comment, post user, user, first and last
        // name, user type, image, date, server date, type, key and tag. The id is turned back into
        // a String by appending an empty string. No ORDER BY is given.
        Cursor cursor = mDatabase.query("career_exchange", null, null,
                null, null, null, null);
        List<CareerComment> commentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CareerComment comment = new CareerComment();
            comment.setCommentId(cursor.getInt(0) + "");
            comment.setComment(cursor.getString(1));
            comment.setPostUserId(cursor.getString(2));
            comment.setUserId(cursor.getString(3));
            comment.setFname(cursor.getString(4));
            comment.setLname(cursor.getString(5));
            comment.setUserType(cursor.getString(6));
            comment.setUserImage(cursor.getString(7));
            comment.setDate(cursor.getString(8));
            comment.setServerdate(cursor.getString(9));
            comment.setCommentType(cursor.getString(10));
            comment.setCommentKey(cursor.getString(11));
            comment.setCommentTag(cursor.getString(12));
            commentList.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return commentList;
    }

    /**
     * Gets list of career comments specified by comment tag
     */
    public List<CareerComment> getCareerComments(String commentTag) {
        Log.d(TAG, "getCareerComments: " + commentTag);
        // Same positional mapping as the no-argument version, limited to one exact comment_tag.
        String where = "comment_tag = ? ";
        Cursor cursor = mDatabase.query("career_exchange", null, where,
                new String[] {commentTag}, null, null, null);
        List<CareerComment> commentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CareerComment comment = new CareerComment();
            comment.setCommentId(cursor.getInt(0) + "");
            comment.setComment(cursor.getString(1));
            comment.setPostUserId(cursor.getString(2));
            comment.setUserId(cursor.getString(3));
            comment.setFname(cursor.getString(4));
            comment.setLname(cursor.getString(5));
            comment.setUserType(cursor.getString(6));
            comment.setUserImage(cursor.getString(7));
            comment.setDate(cursor.getString(8));
            comment.setServerdate(cursor.getString(9));
            comment.setCommentType(cursor.getString(10));
            comment.setCommentKey(cursor.getString(11));
            comment.setCommentTag(cursor.getString(12));
            commentList.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return commentList;
    }

    /**
     * Gets list of distinct comment tags from career exchange table
     */
    public List<String> getCareerQueryTags() {
        Log.d(TAG, "getCareerQueryTags: ");
        // DISTINCT gives each tag once, in whatever order SQLite returns them.
        String query = "select distinct(comment_tag) from career_exchange";
        Log.d(TAG, "getTags: " + query);
        Cursor cursor = mDatabase.rawQuery(query, null);
        List<String> tags = new ArrayList<>();
        // Rows with a NULL comment_tag are skipped.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0) != null) {
                    tags.add(cursor.getString(0));
                } else {
                    Log.d(TAG, "getCareerQueryTags: tag is null");
                }
                Log.d(TAG, "getCareerQueryTags: " + cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tags;
    }

    /**
     * Delete entire comments from table career exchange
     */
    public int deleteAllCareerComment () {
        Log.d(TAG, "deleteAllCareerComment: ");
        // The "1" condition removes every career comment and returns the number deleted.
        return mDatabase.delete("career_exchange", "1", null);
    }

    /**
     * Deletes comments from table career exchange with comment ID greater than the given one
     */
    public void deleteCareerCommentsBySyncCounter(String commentId) {
        Log.d(TAG, "deleteCareerCommentsBySyncCounter: " + commentId);
        // Removes every comment whose id is strictly greater than the given one. Example: with
        // stored ids 5, 6, 7 and 8 and commentId "6", rows 7 and 8 are deleted and 5 and 6 are
        // kept.
        String where = "comment_id > ?";
        String[] whereArgs = new String[] {commentId};
        mDatabase.delete("career_exchange", where, whereArgs);
    }

    /**
     * Deletes comments from table career exchange specified by comment ID
     */
    public void deleteCareerCommentsByCommentId(String commentId) {
        Log.d(TAG, "deleteCareerCommentsByCommentId: " + commentId);
        // Removes only the comment with exactly this id.
        String where = "comment_id = ?";
        String[] whereArgs = new String[] {commentId};
        mDatabase.delete("career_exchange", where, whereArgs);
    }

    /**
     * Gets last comment ID from table career exchange
     */
    public long getLastCommentId() {
        Log.d(TAG, "getLastCommentId: ");
        // MAX returns one row even on an empty table, with a NULL value, so the count check passes
        // whenever the query succeeds. The result is the highest stored comment_id.
        String query = "select max(comment_id) from career_exchange";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "getLastCommentId: " + cursor.getLong(0));
            long lastCommentId = cursor.getLong(0);
            cursor.close();
            return lastCommentId;
        } else {
            Log.d(TAG, "getLastCommentId: cursor null ");
            return 0;
        }
    }

    /**
     * Gets count from entire table career exchange
     */
    public long getCareerCommentsCount () {
        Log.d(TAG, "getCareerCommentsCount: ");
        // Counts every stored career comment.
        return DatabaseUtils.queryNumEntries(mDatabase, "career_exchange");
    }

    /**
     * Gets count of comments from table career exchange specified by comment tag
     */
    public long getCareerCommentsCount (String commentTag) {
        Log.d(TAG, "getCareerCommentsCount: " + commentTag);
        // Counts comments with exactly this tag, matching what getCareerComments(commentTag) would
        // return.
        String where = "comment_tag= ?";
        return DatabaseUtils.queryNumEntries(mDatabase, "career_exchange",
                where, new String[] {commentTag});
    }

    /**
     * Update comment id value in table career exchange for -1
     */
    public void updateCareerCommentId(String commentId, String commentTag) {
        Log.d(TAG, "updateCareerCommentId: " + commentId + " " + commentTag);
        ContentValues values = new ContentValues();
        // Every row whose comment_id is -1 receives the given id and tag. The -1 is a literal in
        // the where clause, so only the new values need arguments. If several rows hold -1, they
        // all receive the same id.
        values.put("comment_id", commentId);
        values.put("comment_tag", commentTag);
        mDatabase.update("career_exchange", values, "comment_id"
                + "= -1" , null);
    }

    /**
     * Deletes all career institute from table career institute
     */
    public int deleteAllCareerInstitute() {
        Log.d(TAG, "deleteAllCareerInstitute: ");
        // The "1" condition empties career_institute and returns the number of rows removed.
        return mDatabase.delete("career_institute", "1", null);
    }

    /**
     * Inserts career institute into table career institute
     */
    public void insertCareerInstitute(CareerInstitute careerInstitute) {
        Log.d(TAG, "insertCareerInstitute: " + careerInstitute.getInstHash());
        ContentValues values = new ContentValues();
        // The institute hash is stored in the inst_id column, which getCareerInstitute searches
        // by.
        values.put("inst_id", careerInstitute.getInstHash());
        values.put("inst_name", careerInstitute.getInstName());
        values.put("title1", careerInstitute.getTitle1());
        values.put("title2", careerInstitute.getTitle2());
        values.put("count1", careerInstitute.getCount1());
        values.put("count2", careerInstitute.getCount2());
        values.put("count3", careerInstitute.getCount3());
        values.put("city", careerInstitute.getCity());
        values.put("state", careerInstitute.getState());
        values.put("country", careerInstitute.getCountry());
        values.put("tab1_name", careerInstitute.getTab1Name());
        values.put("tab1_text", careerInstitute.getTab1Text());
        values.put("tab2_name", careerInstitute.getTab2Name());
        values.put("tab2_text", careerInstitute.getTab2Text());
        values.put("tab3_name", careerInstitute.getTab3Name());
        values.put("tab3_text", careerInstitute.getTab3Text());
        values.put("tab4_name", careerInstitute.getTab4Name());
        values.put("tab4_text", careerInstitute.getTab4Text());
        values.put("tab5_name", careerInstitute.getTab5Name());
        values.put("tab5_text", careerInstitute.getTab5Text());
        values.put("logo", careerInstitute.getLogo());

        mDatabase.insert("career_institute", null, values);
    }

    /**
     * Gets career institute specified by inst hash from table career institute
     */
    public CareerInstitute getCareerInstitute(String hash) {
        Log.d(TAG, "getCareerInstitute: " + hash);
        String where = "inst_id = ?";
        // Looks the institute up by inst_id. Positions 0 to 20 map to hash, name, titles, the
        // three counts, city, state, country, the five tab name and text pairs, and the logo.
        Cursor cursor = mDatabase.query("career_institute", null, where,
                new String[] {hash}, null, null, null);
        CareerInstitute inst = new CareerInstitute();
        cursor.moveToFirst();
        // Returns null when no institute has this hash. Otherwise only the first matching row
        // fills the object.
        if (cursor != null && cursor.getCount() > 0) {
            Log.d(TAG, "getCareerInstitute: cursor size " + cursor.getCount());
            inst.setInstHash(cursor.getString(0));
            inst.setInstName(cursor.getString(1));
            inst.setTitle1(cursor.getString(2));
            inst.setTitle2(cursor.getString(3));
            inst.setCount1(cursor.getString(4));
            inst.setCount2(cursor.getString(5));
            inst.setCount3(cursor.getString(6));
            inst.setCity(cursor.getString(7));
            inst.setState(cursor.getString(8));
            inst.setCountry(cursor.getString(9));
            inst.setTab1Name(cursor.getString(10));
            inst.setTab1Text(cursor.getString(11));
            inst.setTab2Name(cursor.getString(12));
            inst.setTab2Text(cursor.getString(13));
            inst.setTab3Name(cursor.getString(14));
            inst.setTab3Text(cursor.getString(15));
            inst.setTab4Name(cursor.getString(16));
            inst.setTab4Text(cursor.getString(17));
            inst.setTab5Name(cursor.getString(18));
            inst.setTab5Text(cursor.getString(19));
            inst.setLogo(cursor.getString(20));
            cursor.moveToNext();
        } else {
            Log.w(TAG, "getCareerInstitute: cursor null or size 0");
            inst = null;
        }
        cursor.close();
        return inst;
    }

    /**
     * Splits on commas, trims each piece and drops empty pieces. A null or blank input gives an
     * empty array. Example: " 3, 7,,9 " becomes ["3", "7", "9"].
     */
    private static String[] splitList(String list) {
        List<String> values = new ArrayList<>();
        if (list != null) {
            for (String value : list.split(",")) {
                String trimmed = value.trim();
                if (!trimmed.isEmpty()) {
                    values.add(trimmed);
                }
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * Builds count question marks separated by commas. Example: 3 gives "?,?,?" and 0 gives the
     * empty string. The count must equal the length of the argument array bound with it.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }
}
