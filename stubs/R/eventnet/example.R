# Stand-in for the eventnet R package (not to be had): one short example that calls caldenia's
# containers (de.caldenia.eventnet.R) as that package does, through rJava (Debian: r-cran-rjava).
# It writes the event network as GraphML by event count, at given times and at the end.
# Run: Rscript stubs/R/eventnet/example.R target/caldenia.jar <output folder>
library(rJava)
args <- commandArgs(trailingOnly = TRUE)
.jinit(classpath = args[1])
out <- .jnew("java/io/File", args[2])

events <- .jnew("java/util/LinkedList")
rows <- data.frame(source = c("A", "A", "B", "C"), target = c("B", "B", "C", "A"), time = c(0, 2, 3, 5))
for (i in seq_len(nrow(rows))) {
  e <- .jnew("de/caldenia/eventnet/network/events/EdgeEvent", rows$source[i], rows$target[i],
             .jlong(rows$time[i]), "call", 1, TRUE, as.character(rows$time[i]))
  .jcall(events, "Z", "add", .jcast(e, "java/lang/Object"))
}
call <- .jnew("de/caldenia/eventnet/network/eventprocessor/EventType", "call")
.jcall(call, "V", "addAttributeReaction", "w",
       .jcast(.jnew("de/caldenia/eventnet/network/eventprocessor/Identity"),
              "de/caldenia/eventnet/network/eventprocessor/WeightFunction"))
processor <- .jnew("de/caldenia/eventnet/network/eventprocessor/EventProcessor",
                   .jarray(list(call), "de/caldenia/eventnet/network/eventprocessor/EventType"))

container <- .jnew("de/caldenia/eventnet/R/RWriterContainer")
.jcall(container, "V", "setEdgeEvents", events)
.jcall(container, "V", "setEventProcessor", processor)
.jcall(container, "V", "setHalfTimes", .jarray("w"), .jarray(2))
.jcall(container, "V", "setTimeParameters", 1L, .jlong(0))
stopifnot(.jcall(container, "Z", "assemble"))

writer <- function(class, base) {
  w <- .jnew(paste0("de/caldenia/eventnet/R/writer/", class))
  .jcall(w, "V", "setDestination", out, base)
  w
}
count <- writer("EventCountWriter", "count")
.jcall(count, "V", "setWriteInterval", 2L)
time <- writer("TimeWriter", "time")
.jcall(time, "V", "setWriteTimes", .jarray(.jlong(4)))
writers <- .jarray(list(count, time, writer("FinishedWriter", "end")), "de/caldenia/eventnet/R/writer/NetworkWriter")
.jcall(container, "V", "executeNetworkWriting", writers)
cat(.jcall(container, "S", "getStatus"), "\n")
print(.jcall(.jnew("de/caldenia/eventnet/R/RLibraryFacade"), "[S", "getTypeNamesInIDOrder",
             .jcast(container, "de/caldenia/eventnet/R/RContainer")))
