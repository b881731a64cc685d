/*
 * Abstract keyed logger whose two helpers forward to logValue only while the session's sound
 * setting is active; logDefault always uses the amount 1.0.
 */
package com.wellevel.chat.render;

public abstract class UsageLogger {

  private Session settings;

  public UsageLogger(Session settings) {
    this.settings = settings;
  }

  public abstract void clear();

  public void logDefault(String key) {
    if (settings.isSoundActive()) {
      logValue(key, 1.0);
    }
  }

  public void logIfEnabled(String key, double amt) {
    if (settings.isSoundActive()) {
      logValue(key, amt);
    }
  }

  public abstract void removeKey(String key);

  public abstract void logValue(String key, double amt);
}
