/*
 * Holds an owner, a key and a long; a(source) passes source and key to gz's accessor, then calls
 * owner.a with the key and boxed value.
 */
package com.flurry.android.monolithic.sdk.impl;

class ha implements fr {
   final gz c;
   final String a;
   final long b;

   ha(gz owner, String key, long value) {
      c = owner;
      a = key;
      b = value;
   }

   @Override
   public void a(fq source) throws Exception {
      gz.access$2700(c, source, a);
      c.a(a, Long.valueOf(b));
   }
}
