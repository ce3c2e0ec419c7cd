/*
 * Named background thread that gets an f from j.a using the outer a's c_3 and d(), hands it to
 * that outer object when X() holds, and otherwise logs.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.f;
import com.huawei.android.pushagent.c.c.j;
import com.huawei.android.pushagent.c.e;

class b extends Thread
{
  final a a_3;

  b(a outer, String threadName)
  {
    super(threadName);
    this.a_3 = outer;
  }

  public void run()
  {
    try
    {
      f info = j.a(this.a_3.c_3, this.a_3.d());
      // A null result is replaced by an f built from c_3 alone, so X() is never called on null.
      if (info == null)
        info = new f(this.a_3.c_3);
      if (info.X())
      {
        a.access$2300(this.a_3, info);
        return;
      }
      e.b("PushLogSC2559", "query trs error:" + this.a_3.c());
      return;
    }
    catch (Exception ex)
    {
      e.b("PushLogSC2559", ex.toString(), ex);
    }
  }
}
