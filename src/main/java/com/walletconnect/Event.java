/*
 * Holds a named event with a fixed timestamp and its own mutable parameter map, copied in at
 * construction so later edits to the caller's map do not reach it. equals, hashCode and clone all
 * use name, timestamp and params together. Name and params stay editable, so an event's hash
 * changes if either is edited while it sits in a hash-based collection.
 */
package com.walletconnect;

import java.util.HashMap;
import java.util.Map;

public final class Event {
   public String name;
   public final long timestamp;
   public final Map<String, Object> params;

   public Event(String name, long timestamp, Map<String, Object> params) {
      this.name = name;
      this.timestamp = timestamp;
      // A fresh HashMap is always created, so a null params argument gives an empty map rather
      // than a null field.
      this.params = new HashMap<>();
      if (params != null) {
         this.params.putAll(params);
      }

   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final Object getParam(String key) {
      // Returns null both for a missing key and for a key mapped to null.
      return this.params.containsKey(key) ? this.params.get(key) : null;
   }

   public final void setParam(String key, Object value) {

      // A null value deletes the key instead of storing null, so setParam(k, null) leaves k
      // reading the same as a missing key.
      if (value == null) {
         this.params.remove(key);
      } else {
         this.params.put(key, value);
      }

   }

   /**
    * Returns the live map, not a copy; edits through it change this event's equality and hash.
    */
   public final Map<String, Object> getParams() {
      return this.params;
   }

   @Override
   public final Event clone() {
      String name = this.name;
      long timestamp = this.timestamp;
      // The map is copied here and again by the constructor, but the values themselves are shared
      // with the clone.
      Map<String, Object> params = new HashMap<>(this.params);
      return new Event(name, timestamp, params);
   }

   @Override
   public final int hashCode() {
      // The timestamp is folded to an int by XORing its high and low halves; a null name throws
      // NullPointerException here and in equals.
      return ((this.name.hashCode() * 31 + (int) (this.timestamp ^ this.timestamp >>> 32)) * 31 + this.params.hashCode());
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Event)) {
         return false;
      } else if (this.timestamp != ((Event)other).timestamp) {
         return false;
      } else if (!this.name.equals(((Event)other).name)) {
         return false;
      } else {
         return this.params.equals(((Event)other).params);
      }

   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      String name = this.name;
      long timestamp = this.timestamp;
      String params = this.params.toString();
      builder.append("Event{name='");
      builder.append(name);
      builder.append("', timestamp=");
      builder.append(timestamp);
      builder.append(", params=");
      builder.append(params);
      builder.append('}');
      return builder.toString();
   }
}
