# Stand-in for the RSiena package, which no registry here serves, written from the calls of
# caldenia's Java code (de.caldenia.rSiena): only the functions it calls, returning objects of the
# shape it reads. It models one dependent network; covariates enter its effects.
# The simple method: the objective function is estimated by a logistic regression (glm, binomial)
# of each tie at an observation on the change statistics of its dyad in the observation before;
# the basic rate of a period is the number of changed ties per actor. Simulations start every
# period from the observed network and take rate x actors Gibbs steps: a random dyad is redrawn
# with the tie probability of the logistic model. Actor statistics (actorStatistics of each
# simulation, actorTargets of each observation) split each effect's statistic by the sender of the ties.

sienaDependent <- function(netarray, type = c("oneMode", "behavior")) {
  type <- match.arg(type)
  if (type == "behavior") {
    netarray <- array(netarray, dim = c(nrow(netarray), 1, ncol(netarray)))
  }
  attr(netarray, "type") <- type
  attr(netarray, "netdims") <- dim(netarray)
  attr(netarray, "structural") <- any(netarray %in% c(10, 11))
  attr(netarray, "missing") <- anyNA(netarray)
  attr(netarray, "sienaKind") <- "depvars"
  netarray
}

covar <- function(kind) function(val) {
  attr(val, "sienaKind") <- kind
  val
}
coCovar <- covar("cCovars")
varCovar <- covar("vCovars")
coDyadCovar <- covar("dycCovars")
varDyadCovar <- covar("dyvCovars")

# The variables are named after the arguments (their names or expressions).
sienaDataCreate <- function(...) {
  args <- list(...)
  nm <- names(args)
  if (is.null(nm)) nm <- rep("", length(args))
  unnamed <- nm == ""
  nm[unnamed] <- vapply(as.list(substitute(list(...)))[-1][unnamed], function(e) paste(deparse(e), collapse = ""), "")
  data <- list(depvars = list(), cCovars = list(), vCovars = list(), dycCovars = list(), dyvCovars = list())
  for (k in seq_along(args)) {
    x <- args[[k]]
    attr(x, "name") <- nm[k]
    data[[attr(x, "sienaKind")]][[nm[k]]] <- x
  }
  net <- networkName(data)
  if (is.null(net)) stop("no dependent network")
  data$observations <- dim(data$depvars[[net]])[3]
  class(data) <- "siena"
  data
}

networkName <- function(data) {
  for (nm in names(data$depvars)) if (attr(data$depvars[[nm]], "type") == "oneMode") return(nm)
  NULL
}

# A session file lists the data files, one per row: Name, Filename, Period, Type ("network",
# "behavior", "constant covariate", "changing covariate", "constant dyadic covariate", "changing
# dyadic covariate"), Selected, MissingValues and NonZeroCodes; files hold numbers in rows.
sienaDataCreateFromSession <- function(filename, modelName = "Siena") {
  s <- read.csv(filename, stringsAsFactors = FALSE, strip.white = TRUE)
  s <- s[is.na(s$Selected) | toupper(s$Selected) != "NO", ]
  read <- function(row) {
    m <- as.matrix(read.table(row$Filename))
    dimnames(m) <- NULL
    miss <- as.numeric(strsplit(as.character(row$MissingValues), " ")[[1]])
    m[m %in% miss] <- NA
    if (row$Type == "network") {
      nz <- as.numeric(strsplit(as.character(row$NonZeroCodes), " ")[[1]])
      m[!is.na(m) & !(m %in% c(10, 11))] <- as.numeric(m[!is.na(m) & !(m %in% c(10, 11))] %in% nz)
    }
    m
  }
  vars <- list()
  for (name in unique(s$Name)) {
    rows <- s[s$Name == name, ]
    rows <- rows[order(rows$Period), ]
    mats <- lapply(seq_len(nrow(rows)), function(i) read(rows[i, ]))
    type <- rows$Type[1]
    vars[[name]] <- switch(type,
      "network" = sienaDependent(array(unlist(mats), dim = c(dim(mats[[1]]), length(mats)))),
      "behavior" = sienaDependent(mats[[1]], type = "behavior"),
      "constant covariate" = coCovar(as.vector(mats[[1]])),
      "changing covariate" = varCovar(mats[[1]]),
      "constant dyadic covariate" = coDyadCovar(mats[[1]]),
      "changing dyadic covariate" = varDyadCovar(array(unlist(mats), dim = c(dim(mats[[1]]), length(mats)))),
      stop("unknown type ", type))
  }
  list(mydata = do.call(sienaDataCreate, vars), modelName = modelName)
}

getEffects <- function(x) {
  net <- networkName(x)
  obs <- x$depvars[[net]]
  periods <- dim(obs)[3] - 1
  rows <- list()
  add <- function(effectName, functionName, shortName, type, include, value, period = NA,
                  interaction1 = "") {
    rows[[length(rows) + 1]] <<- data.frame(name = net, effectName = effectName,
      functionName = functionName, shortName = shortName, type = type, include = include,
      fix = FALSE, test = FALSE, initialValue = value, period = period, rateType = NA_character_,
      interaction1 = interaction1, stringsAsFactors = FALSE)
  }
  for (p in seq_len(periods)) {
    add(sprintf("constant %s rate (period %d)", net, p), sprintf("Amount of network change in period %d", p),
        "Rate", "rate", TRUE, max(0.1, changes(obs, p) / dim(obs)[1]), p)
  }
  d <- mean(clean(obs)[rep(!diag(dim(obs)[1]), dim(obs)[3])])
  add("outdegree (density)", "Sum of outdegrees", "density", "eval", TRUE, qlogis(min(max(d, 0.01), 0.99)))
  add("reciprocity", "Number of reciprocated ties", "recip", "eval", TRUE, 0)
  add("transitive triplets", "Number of transitive triplets", "transTrip", "eval", FALSE, 0)
  add("indegree - popularity", "Sum of indegrees x indegrees", "inPop", "eval", FALSE, 0)
  add("outdegree - activity", "Sum of outdegrees x outdegrees", "outAct", "eval", FALSE, 0)
  for (cov in c(names(x$cCovars), names(x$vCovars))) {
    add(paste(cov, "alter"), paste("Sum of indegrees x", cov), "altX", "eval", FALSE, 0, interaction1 = cov)
    add(paste(cov, "ego"), paste("Sum of outdegrees x", cov), "egoX", "eval", FALSE, 0, interaction1 = cov)
    add(paste(cov, "similarity"), paste("Sum of", cov, "similarity"), "simX", "eval", FALSE, 0, interaction1 = cov)
  }
  for (cov in c(names(x$dycCovars), names(x$dyvCovars))) {
    add(cov, paste("Sum of ties x", cov), "X", "eval", FALSE, 0, interaction1 = cov)
  }
  do.call(rbind, rows)
}

# The network of an observation as 0/1, with structural values as their tie and missings as 0.
clean <- function(obs, p = NULL) {
  x <- if (is.null(p)) obs else obs[, , p]
  x[x == 10] <- 0
  x[x == 11] <- 1
  x[is.na(x)] <- 0
  x
}

changes <- function(obs, p) {
  a <- obs[, , p]
  b <- obs[, , p + 1]
  sum(a != b & !is.na(a) & !is.na(b) & !(a %in% c(10, 11)) & !(b %in% c(10, 11)))
}

covariate <- function(data, name, p) {
  for (slot in c("cCovars", "vCovars", "dycCovars", "dyvCovars")) {
    v <- data[[slot]][[name]]
    if (!is.null(v)) {
      v <- switch(slot, cCovars = v, vCovars = v[, p], dycCovars = v, dyvCovars = v[, , p])
      return(v - mean(data[[slot]][[name]], na.rm = TRUE))
    }
  }
  stop("unknown covariate ", name)
}

# The change statistic of each dyad (i, j) for the effect in network x: an n x n matrix.
changeStatistics <- function(effect, x, data, p) {
  n <- nrow(x)
  switch(effect$shortName,
    density = matrix(1, n, n),
    recip = t(x),
    transTrip = x %*% x,
    inPop = matrix(colSums(x), n, n, byrow = TRUE) - x,
    outAct = matrix(rowSums(x), n, n) - x,
    altX = matrix(covariate(data, effect$interaction1, p), n, n, byrow = TRUE),
    egoX = matrix(covariate(data, effect$interaction1, p), n, n),
    simX = {
      v <- covariate(data, effect$interaction1, p)
      s <- 1 - abs(outer(v, v, "-")) / max(1e-9, diff(range(v, na.rm = TRUE)))
      s - mean(s[!diag(n)], na.rm = TRUE)
    },
    X = covariate(data, effect$interaction1, p),
    stop("effect not supported: ", effect$shortName))
}

# The statistic of each effect for network x split by actor (a list of vectors, one per effect):
# the sum over the actor's ties of their change statistics.
actorStats <- function(effects, x, data, p) {
  lapply(seq_len(nrow(effects)), function(k) {
    s <- changeStatistics(effects[k, ], x, data, p) * x
    diag(s) <- 0
    rowSums(s, na.rm = TRUE)
  })
}

# The statistic of each effect for network x: the sum over all actors.
statistics <- function(effects, x, data, p) vapply(actorStats(effects, x, data, p), sum, 0)

print01Report <- function(data, myeff, modelname = "Siena") {
  obs <- data$depvars[[networkName(data)]]
  n <- dim(obs)[1]
  lines <- c(sprintf("Report of the data: %d actors, %d observations.", n, dim(obs)[3]), "",
             "observation  density  ties")
  for (w in seq_len(dim(obs)[3])) {
    x <- clean(obs, w)
    lines <- c(lines, sprintf("%11d  %7.3f  %4d", w, sum(x) / (n * (n - 1)), sum(x)))
  }
  lines <- c(lines, "", "period  changed ties")
  for (p in seq_len(dim(obs)[3] - 1)) lines <- c(lines, sprintf("%6d  %12d", p, changes(obs, p)))
  writeLines(lines, paste0(modelname, ".out"))
  invisible(lines)
}

sienaModelCreate <- function(projname = "Siena", useStdInits = FALSE, n3 = 1000, nsub = 4,
                             maxlike = FALSE, ...) {
  list(projname = projname, useStdInits = useStdInits, n3 = n3, nsub = nsub, maxlike = maxlike,
       cond = TRUE)
}

# Estimates (nsub > 0) or takes the effects' values (nsub = 0), then simulates n3 times.
siena07 <- function(x, batch = TRUE, data, effects, returnDeps = FALSE, ...) {
  net <- networkName(data)
  obs <- data$depvars[[net]]
  n <- dim(obs)[1]
  periods <- dim(obs)[3] - 1
  eff <- effects[effects$name == net & effects$include, ]
  isRate <- eff$type == "rate"
  ev <- eff[!isRate, , drop = FALSE]
  theta <- ev$initialValue
  rate <- rep(eff$initialValue[isRate], length.out = periods)
  covtheta <- matrix(NA_real_, nrow(ev), nrow(ev))
  vrate <- rep(NA_real_, periods)
  if (x$nsub > 0) {
    free <- !(ev$fix | ev$test)
    y <- c()
    design <- matrix(0, 0, nrow(ev))
    for (p in seq_len(periods)) {
      a <- obs[, , p]
      b <- obs[, , p + 1]
      use <- !diag(n) & !is.na(b) & !(a %in% c(10, 11)) & !(b %in% c(10, 11))
      xp <- clean(obs, p)
      design <- rbind(design, vapply(seq_len(nrow(ev)),
        function(k) changeStatistics(ev[k, ], xp, data, p)[use], numeric(sum(use))))
      y <- c(y, b[use])
      rate[p] <- changes(obs, p) / n
      vrate[p] <- sqrt(changes(obs, p)) / n
    }
    if (any(free)) {
      off <- design[, !free, drop = FALSE] %*% theta[!free]
      fit <- suppressWarnings(glm(y ~ 0 + design[, free, drop = FALSE], offset = off, family = binomial))
      est <- coef(fit)
      theta[free] <- ifelse(is.na(est), 0, est)
      covtheta[free, free] <- vcov(fit)
    }
  }
  sims <- list()
  sf <- matrix(0, x$n3, nrow(ev))
  targets <- rep(0, nrow(ev))
  for (p in seq_len(periods)) targets <- targets + statistics(ev, clean(obs, p + 1), data, p)
  actorStatistics <- list()
  for (r in seq_len(x$n3)) {
    deps <- list()
    st <- list()
    for (p in seq_len(periods)) {
      xs <- simulatePeriod(obs, p, ev, theta, rate[p], data)
      st[[p]] <- actorStats(ev, xs, data, p)
      sf[r, ] <- sf[r, ] + vapply(st[[p]], sum, 0)
      deps[[p]] <- cbind(which(xs == 1, arr.ind = TRUE), 1)
    }
    sims[[r]] <- list(list(deps))
    actorStatistics[[r]] <- list(st)
    sf[r, ] <- sf[r, ] - targets
  }
  # observation w is counted with the covariates of the period that ends there (w = 1: period 1)
  actorTargets <- lapply(seq_len(periods + 1), function(w) actorStats(ev, clean(obs, w), data, max(w - 1, 1)))
  ans <- list(theta = theta, covtheta = covtheta, rate = rate, vrate = vrate, cconditional = TRUE,
              n3 = x$n3, sf = sf, tstat = colMeans(sf) / apply(sf, 2, sd), targets = targets,
              actorStatistics = actorStatistics, actorTargets = list(actorTargets), effects = ev, x = x)
  if (returnDeps) ans$sims <- sims
  report(ans, x$projname)
  class(ans) <- "sienaFit"
  ans
}

simulatePeriod <- function(obs, p, ev, theta, rate, data) {
  x <- clean(obs, p)
  n <- nrow(x)
  fixed <- obs[, , p] %in% c(10, 11)
  for (step in seq_len(rpois(1, max(rate, 0) * n))) {
    i <- sample.int(n, 1)
    j <- sample(setdiff(seq_len(n), i), 1)
    if (fixed[i + (j - 1) * n]) next
    eta <- sum(vapply(seq_len(nrow(ev)), function(k) changeStatistics(ev[k, ], x, data, p)[i, j], 0) * theta)
    x[i, j] <- rbinom(1, 1, plogis(eta))
  }
  x
}

report <- function(ans, projname) {
  se <- sqrt(diag(ans$covtheta))
  lines <- c("", "Estimates (logistic approximation), standard errors and t statistics of the simulated statistics:",
             sprintf("%-40s %10.4f (%8.4f)  t = %7.3f", ans$effects$effectName, ans$theta, se, ans$tstat),
             sprintf("%-40s %10.4f (%8.4f)", paste("rate period", seq_along(ans$rate)), ans$rate, ans$vrate))
  cat(lines, file = paste0(projname, ".out"), sep = "\n", append = TRUE)
}
