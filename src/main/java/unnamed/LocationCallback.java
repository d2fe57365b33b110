/*
 * Receives the one-letter string under the finger on the alphabet bar.
 */
package unnamed;

/**
 * 字母索引条的回调
 */
public interface LocationCallback {
	void onLetterTouched(String letter);
}
