/*
 * Names List<String> as its own interface type and adds no methods of its own.
 */
package com.walletconnect;

import java.util.List;

public interface StringList extends List<String> {
}
