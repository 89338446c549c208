package de.caldenia.ext.script;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.base.SimpleMediator;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The crash test tries every algorithm card on every GraphML file of a folder and logs each outcome. */
class ScriptedAlgorithmCrashTestTest {

  @Test
  void everyCardIsTriedOnEachNetworkAndAnUnreadableFileIsReported(@TempDir Path dir) throws Exception {
    try (InputStream net = getClass().getResourceAsStream("/de/caldenia/gui/net.graphml")) {
      Files.copy(net, dir.resolve("net.graphml"));
    }
    Files.copy(dir.resolve("net.graphml"), dir.resolve("net2.graphml"));
    Files.writeString(dir.resolve("broken.graphml"), "no network");
    Files.writeString(dir.resolve("notes.txt"), "not a GraphML file");
    Logger logger = Logger.getLogger(ScriptedAlgorithmCrashTest.class);
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
    logger.addAppender(appender);
    logger.setLevel(Level.INFO);
    try {
      new ScriptedAlgorithmCrashTest(new SimpleMediator()).runAll(dir.toFile());
    } finally {
      logger.removeAppender(appender);
    }

    String out = log.toString();
    assertTrue(out.contains("ERROR cannot load broken.graphml"), out);
    assertTrue(out.contains("INFO analysis → indexing → node centrality → degree ran successfully on net.graphml"), out);
    // cards that need what the network lacks are skipped with a reason, not run
    assertTrue(out.contains("analysis → indexing → node distance → distances from selected cannot execute on net.graphml"), out);
    assertFalse(out.contains("notes.txt"), out);
    // a card that crashes does not end the run: the last card (by name) runs on the last network too
    assertTrue(out.contains("INFO visualization → transform drawing ran successfully on net2.graphml"), out);
  }
}
