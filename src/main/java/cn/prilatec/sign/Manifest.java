/*
 * Holds one custom permission name string as a constant inside a nested permission class.
 */
package cn.prilatec.sign;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.prilatec.sign.permission.JPUSH_MESSAGE";
  }
}
