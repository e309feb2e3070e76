// Stand-in for the Pangle SDK's FilterWord (com.bytedance.sdk.openadsdk), which no registry
// serves. The app only names the type in an ad callback, so it has no members.
package com.bytedance.sdk.openadsdk

class FilterWord
