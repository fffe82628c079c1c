// Stand-in for the afinal library's bitmap loader: only a field's type; nothing is called on it.
package net.tsz.afinal;

public class FinalBitmap {
}
