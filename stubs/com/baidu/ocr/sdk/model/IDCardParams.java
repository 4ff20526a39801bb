// Stand-in for the OCR SDK's ID-card request parameters.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    private File imageFile;
    private String idCardSide;

    public void setImageFile(File imageFile) { this.imageFile = imageFile; }

    public File getImageFile() { return imageFile; }

    public void setIdCardSide(String idCardSide) { this.idCardSide = idCardSide; }

    public String getIdCardSide() { return idCardSide; }

    // Direction detection and upload compression are the server's; the stand-in reads the file as it is.
    public void setDetectDirection(boolean detectDirection) { }

    public void setImageQuality(int imageQuality) { }
}
