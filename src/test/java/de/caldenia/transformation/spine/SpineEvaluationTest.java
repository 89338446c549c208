package de.caldenia.transformation.spine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spine benchmark reads a folder of edge lists and writes one CSV row per run and spine. */
class SpineEvaluationTest {

  @Test
  void eachRunOfEachSpineIsOneRowOfTheEdgeList(@TempDir Path dir) throws Exception {
    // 8 nodes: a 5-cycle, a pendant 5 at 0 and a triangle 1-6-7; 6, 7 and 5 are dominated
    Files.writeString(dir.resolve("c5.txt"), "8\n0\t1\n1\t2\n2\t3\n3\t4\n4\t0\n5\t0\n6\t1\n7\t1\n6\t7\n");
    StringWriter out = new StringWriter();
    Method standford = SpineEvaluation.class.getDeclaredMethod("standford", String.class, BufferedWriter.class);
    standford.setAccessible(true);
    standford.invoke(null, dir.toString(), new BufferedWriter(out));

    String[] rows = out.toString().split("\n");
    assertEquals(25 * 4, rows.length);
    for (String row : rows) {
      String[] f = row.split(";");
      assertEquals(11, f.length, row);
      assertEquals("c5;Stanford;8;9", String.join(";", f[0], f[1], f[2], f[3]));
      assertEquals("5;5", f[6] + ";" + f[7], row);
    }
    assertTrue(out.toString().contains("Linear Spine"));
  }
}
