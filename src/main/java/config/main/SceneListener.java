package config.main;

/**
 * Told when GPM opens or closes a scene, with the scene's type.
 */
public interface SceneListener {
  void onSceneStart(String type, String scene);

  void onSceneEnd(String type, String scene);
}
