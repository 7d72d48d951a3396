/*
 * Writes and reads tag rows linked to a work spec id, using a RoomDatabase. insert binds a tag to
 * a prepared INSERT OR IGNORE statement, so a row that conflicts with an existing one is skipped.
 * findTagsByWorkSpecId runs a one-parameter DISTINCT query and gathers its first column into a
 * list.
 */
package app.work.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDaoImpl implements WorkTagDao {
  private final RoomDatabase database;
  private final n1.a_2<WorkTag> insertionAdapter;

  public WorkTagDaoImpl(RoomDatabase database) {
    this.database = database;
    // d supplies the SQL, and g binds the two columns in order. Each column takes one call for a
    // null field and another for a non-null value.
    this.insertionAdapter = new n1.a_2<WorkTag>(database) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void g(r1.f_2 statement, WorkTag value) {
        if (value.tag == null) {
          statement.W(1);
        } else {
          statement.m(1, value.tag);
        }
        if (value.workSpecId == null) {
          statement.W(2);
        } else {
          statement.m(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(WorkTag workTag) {
    database.b();
    database.c();
    // g runs in the finally block, so it runs even when the insert throws.
    try {
      insertionAdapter.h(workTag);
      database.r();
    } finally {
      database.g();
    }
  }

  @Override
  public List<String> findTagsByWorkSpecId(String workSpecId) {
    final String sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final n1.c_2 statement = n1.c_2.p(sql, 1);
    int _argIndex = 1;
    if (workSpecId == null) {
      statement.W(_argIndex);
    } else {
      statement.m(_argIndex, workSpecId);
    }
    database.b();
    final Cursor cursor = p1.c_2.b(database, statement, false, null);
    try {
      // The list is sized to the row count, and each row contributes its single tag column.
      final List<String> result = new ArrayList<String>(cursor.getCount());
      while(cursor.moveToNext()) {
        result.add(cursor.getString(0));
      }
      return result;
    } finally {
      // The cursor is closed and the statement's w is called whether reading succeeds or throws.
      cursor.close();
      statement.w();
    }
  }
}
