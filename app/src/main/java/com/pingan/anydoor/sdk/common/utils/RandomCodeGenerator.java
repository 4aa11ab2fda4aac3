/*
 * Builds a 16-character string from SecureRandom in which each position is, with even odds, a
 * digit 0–9 or an ASCII letter, and the letter is upper or lower case with even odds.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.security.SecureRandom;

public class RandomCodeGenerator {
    public static String generate() {
        String returnStr = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            int pre = random.nextInt(2);
            String charOrNum = pre % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int upper = random.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                returnStr += (char) (random.nextInt(26) + upper);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                returnStr += String.valueOf(random.nextInt(10));
            }
        }
        return returnStr;
    }
}
