// Stand-in for GCloud voice's GCloudVoiceEngine (not served here): the game names the type only.
package com.tencent.gcloud.voice;

public class GCloudVoiceEngine {
}
