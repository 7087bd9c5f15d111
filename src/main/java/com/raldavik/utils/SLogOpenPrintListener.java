package com.raldavik.utils;

import android.view.View;

public class SLogOpenPrintListener implements View.OnClickListener {

  private long lastTime;

  private int clickNum;

  public SLogOpenPrintListener() {
  }

  @Override
  public void onClick(View v) {
    SLog.d("nyb", "点到了");
    long thisTime = System.currentTimeMillis();
    // Taps under 500 ms apart are counted and a slower tap starts the count again. After seven,
    // the next tap enables logging.
    if (clickNum > 6) {
      SLog.openPrint();
    } else {
      if (thisTime - lastTime < 500) {
        clickNum++;
      } else {
        clickNum = 0;
      }
      lastTime = thisTime;
    }
  }
}
