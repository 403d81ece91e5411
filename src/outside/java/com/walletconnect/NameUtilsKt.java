/*
 * Turns a plain string into a name through NameHelper.identifier and appends it as a child of a
 * given qualified name. The Safe variants start from FqNameParent and convert the result with
 * toSafe.
 */
package com.walletconnect;

public final class NameUtilsKt {
   public static final FqNameChild childOf(FqNameChild fqName, String name) {
      return childByName(fqName, name);
   }

   public static final FqNameChild childOfSafe(FqNameParent fqName, String name) {
      return childByNameSafe(fqName, name);
   }

   public static final FqNameChild childByName(FqNameChild fqName, String name) {
      FqNameChild child = fqName.child(NameHelper.identifier(name));
      return child;
   }

   public static final FqNameChild childByNameSafe(FqNameParent fqName, String name) {
      FqNameChild child = fqName.child(NameHelper.identifier(name)).toSafe();
      return child;
   }
}
