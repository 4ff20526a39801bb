// Stand-in for the OCR SDK's ID-card result: carries only a readable text.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final String text;

    public IDCardResult(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
