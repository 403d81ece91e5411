package com.walletconnect;

public final class EmptyMarker {
}
