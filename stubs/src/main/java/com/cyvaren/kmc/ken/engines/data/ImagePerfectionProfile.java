// Stand-in for the missing SDK's image perfection profile: stores and returns a profile name and
// the image processing operations, given as a string or as a file path.
package com.cyvaren.kmc.ken.engines.data;

public class ImagePerfectionProfile {

    public enum UseMRZPassportDetection { ON, OFF }

    public enum UseTargetFrameCrop { ON, OFF }

    public enum UseDocumentDetectionBasedCrop { ON, OFF }

    private String name = "";
    private String ipOperations = "";
    private String ipOperationsFilePath = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIpOperations() { return ipOperations; }
    public void setIpOperations(String ipOperations) { this.ipOperations = ipOperations; }
    public String getIpOperationsFilePath() { return ipOperationsFilePath; }
    public void setIpOperationsFilePath(String path) { this.ipOperationsFilePath = path; }
}
