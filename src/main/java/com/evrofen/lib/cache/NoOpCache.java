package com.evrofen.lib.cache;

import com.a.a.a.n;

public class NoOpCache implements n {
}
