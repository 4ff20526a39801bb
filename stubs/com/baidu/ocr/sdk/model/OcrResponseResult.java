// Stand-in for the OCR SDK's generic result: carries the JSON text.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private String jsonRes;

    public OcrResponseResult(String jsonRes) { this.jsonRes = jsonRes; }

    public String getJsonRes() { return jsonRes; }

    @Override
    public String toString() { return jsonRes; }
}
