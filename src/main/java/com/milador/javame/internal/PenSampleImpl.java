package com.milador.javame.internal;

import com.milador.javame.PenSample;

public class PenSampleImpl implements PenSample {
  private int x;
  private byte xf;
  private int y;
  private byte yf;
  private byte f;
  private long t;

  public PenSampleImpl(int x, byte xf, int y, byte yf, byte f, long t) {
    this.x = x;
    this.xf = xf;
    this.y = y;
    this.yf = yf;
    this.f = f;
    this.t = t;
  }

  public int getX() {
    return x;
  }

  public byte getXf() {
    return xf;
  }

  public int getY() {
    return y;
  }

  public byte getYf() {
    return yf;
  }

  public byte getForce() {
    return f;
  }

  public long getTime() {
    return t;
  }
}
