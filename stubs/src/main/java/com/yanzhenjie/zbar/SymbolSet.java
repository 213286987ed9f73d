// Stand-in for the ZBar barcode reader for Android (com.yanzhenjie.zbar:zbar). Maven Central has it,
// but only as native ZBar libraries for Android devices, which do not load on the JVM host the app is
// built and tested on; decoding is done by ZXing core instead (see ImageScanner). The barcodes found
// by the last scan.
package com.yanzhenjie.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = Collections.unmodifiableList(symbols);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
